/*
 * Runnable that tells the view's activity the indicator was hidden; the activity must implement
 * IndicatorHideListener or the cast throws.
 */
package app.task;

import app.listener.IndicatorHideListener;

public class HideIndicatorTask implements Runnable {

	public final SurveyView.Host owner;

	public HideIndicatorTask(SurveyView.Host owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		((IndicatorHideListener) SurveyView.getActivity(owner.view)).onIndicatorHide();
	}
}
