/*
 * Runnable that, when run, calls refresh(true) on the host's view.
 */
package app.task;

public class RefreshTask implements Runnable {

	public final SurveyView.Host owner;

	public RefreshTask(SurveyView.Host owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.view.refresh(true);
	}
}
