/*
 * Runnable that passes survey info to the view's surveyInfoListener: its own info when
 * overrideSurveyInfo is set, otherwise the survey's config.
 */
package app.task;

import app.device.SurveyInfo;

public class SurveyInfoTask implements Runnable {

	public final SurveyView.Host owner;
	public final SurveyInfo surveyInfo;

	public SurveyInfoTask(SurveyView.Host owner, SurveyInfo surveyInfo) {
		this.owner = owner;
		this.surveyInfo = surveyInfo;
	}

	@Override
	public void run() {
		owner.view.surveyInfoListener.onSurveyInfo(owner.view.overrideSurveyInfo ? surveyInfo : owner.view.survey.config);
	}
}
