/*
 * Runnable that sends survey info to a SurveyInfoListener; the cast throws ClassCastException if
 * the activity does not implement it. It sends its own info when overrideSurveyInfo is set,
 * otherwise the survey's config.
 */
package app.task;

import app.device.SurveyInfo;
import app.listener.SurveyInfoListener;

public class ActivitySurveyInfoTask implements Runnable {

	public final SurveyView.Host owner;
	public final SurveyInfo surveyInfo;

	public ActivitySurveyInfoTask(SurveyView.Host owner, SurveyInfo surveyInfo) {
		this.owner = owner;
		this.surveyInfo = surveyInfo;
	}

	@Override
	public void run() {
		// The hosting activity receives the survey info
		((SurveyInfoListener) SurveyView.getActivity(owner.view))
				.onSurveyInfo(owner.view.overrideSurveyInfo ? surveyInfo : owner.view.survey.config);
	}
}
