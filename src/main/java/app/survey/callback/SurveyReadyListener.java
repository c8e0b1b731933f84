package app.survey.callback;

import app.device.Survey;

/**
 * Called once a survey and its images are ready to be shown; null while it is not ready yet.
 */
public interface SurveyReadyListener {
    void onReady(Survey survey);
}
