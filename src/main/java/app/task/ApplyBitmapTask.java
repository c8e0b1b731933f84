package app.task;

import app.device.SurveyInfo;
import app.listener.SurveyInfoListener;

/**
 * Hands survey info to the hosting activity, which must implement SurveyInfoListener or the cast
 * throws.
 */
public class ApplyBitmapTask implements Runnable {

	public final SurveyView.Host owner;
	public final SurveyInfo bitmap;

	public ApplyBitmapTask(SurveyView.Host owner, SurveyInfo bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// The hosting activity receives the survey info
		((SurveyInfoListener) SurveyView.getActivity(owner.view))
				.onSurveyInfo(owner.view.overrideSurveyInfo ? bitmap : owner.view.survey.config);
	}
}
