/*
 * Runnable that, when run, calls onPanelClose on the view's panel-close listener.
 */
package app.task;

public class ClosePanelTask implements Runnable {

	public final SurveyView.Host owner;

	public ClosePanelTask(SurveyView.Host owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.view.panelCloseListener.onPanelClose();
	}
}
