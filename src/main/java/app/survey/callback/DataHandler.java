package app.survey.callback;

import app.device.SurveyInfo;

/**
 * Receives the survey info when the page reports the survey completed.
 */
public interface DataHandler {
    void onSurveyInfo(SurveyInfo info);
}
