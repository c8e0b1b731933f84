package app.task;

/**
 * Reloads the view without forcing, passing false.
 */
public class ReloadTask4 implements Runnable {

	public final SurveyView.Host owner;

	public ReloadTask4(SurveyView.Host owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.view.reloadView(false);
	}
}
