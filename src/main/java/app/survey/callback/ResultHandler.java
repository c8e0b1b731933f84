package app.survey.callback;

import app.device.SurveyInfo;

/**
 * Receives the survey info (null when overridden) when the indicator badge is updated.
 */
public interface ResultHandler {
    void onBadgeUpdate(SurveyInfo info);
}
