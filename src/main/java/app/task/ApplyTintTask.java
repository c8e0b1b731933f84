package app.task;

import app.device.SurveyInfo;

/**
 * Sends survey info to the view's own listener instead of the activity.
 */
public class ApplyTintTask implements Runnable {

	public final SurveyView.Host owner;
	public final SurveyInfo bitmap;

	public ApplyTintTask(SurveyView.Host owner, SurveyInfo bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// Same choice as the activity variant: captured value when overridden, else survey config.
		owner.view.surveyInfoListener.onSurveyInfo(owner.view.overrideSurveyInfo ? bitmap : owner.view.survey.config);
	}
}
