/*
 * Runnable that calls onPanelShow on the view's activity, which must implement PanelShowListener
 * or the cast throws.
 */
package app.task;

import app.listener.PanelShowListener;

public class ShowPanelTask implements Runnable {

	public final SurveyView.Host owner;

	public ShowPanelTask(SurveyView.Host owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		((PanelShowListener) SurveyView.getActivity(owner.view)).onPanelShow();
	}
}
