/*
 * Runnable that, when run, calls reloadView(false) on the host's view.
 */
package app.task;

public class PageLoadedTask implements Runnable {

	public final SurveyView.Host owner;

	public PageLoadedTask(SurveyView.Host owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.view.reloadView(false);
	}
}
