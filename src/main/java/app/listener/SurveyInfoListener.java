package app.listener;

import app.device.SurveyInfo;

/**
 * Activity side: receives the survey info when the survey is completed.
 */
public interface SurveyInfoListener {
    void onSurveyInfo(SurveyInfo info);
}
