/*
 * Runnable that, when run, calls reload(true) on the host's view.
 */
package app.task;

public class ReloadTask implements Runnable {

	public final SurveyView.Host owner;

	public ReloadTask(SurveyView.Host owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.view.reload(true);
	}
}
