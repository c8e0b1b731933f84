/*
 * Runnable that, when run, calls onPanelDismiss on the view's panel-dismiss listener.
 */
package app.task;

public class DismissPanelTask implements Runnable {

	public final SurveyView.Host owner;

	public DismissPanelTask(SurveyView.Host owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.view.panelDismissListener.onPanelDismiss();
	}
}
