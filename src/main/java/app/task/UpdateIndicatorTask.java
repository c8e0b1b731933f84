/*
 * Runnable that calls onIndicatorUpdate on the view's activity, which must implement
 * IndicatorListener; the argument is the survey's config, or null when overrideSurveyInfo is set.
 */
package app.task;

import app.listener.IndicatorListener;

public class UpdateIndicatorTask implements Runnable {

	public final SurveyView.Host owner;

	public UpdateIndicatorTask(SurveyView.Host owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		((IndicatorListener) SurveyView.getActivity(owner.view))
				.onIndicatorUpdate(owner.view.overrideSurveyInfo ? null : owner.view.survey.config);
	}
}
