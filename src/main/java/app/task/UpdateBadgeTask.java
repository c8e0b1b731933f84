/*
 * Runnable that calls the view's badge listener with the survey's config, or with null when
 * overrideSurveyInfo is set.
 */
package app.task;

public class UpdateBadgeTask implements Runnable {

	public final SurveyView.Host owner;

	public UpdateBadgeTask(SurveyView.Host owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.view.badgeListener.onBadgeUpdate(owner.view.overrideSurveyInfo ? null : owner.view.survey.config);
	}
}
