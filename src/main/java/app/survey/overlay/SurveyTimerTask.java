package app.survey.overlay;

import java.util.TimerTask;

import app.device.Survey;

/**
 * Waits for a survey to show: shows it once there is one, and gives up after 20 ticks.
 */
public class SurveyTimerTask extends TimerTask {
    public final SurveyOverlay overlay;
    public final Survey survey;

    public SurveyTimerTask(SurveyOverlay overlay, Survey survey) {
        this.overlay = overlay;
        this.survey = survey;
    }

    @Override
    public void run() {
        if (survey != null) {
            overlay.showSurvey(survey);
        } else if (++overlay.retryCount >= 20) {
            cancel();
            overlay.retryCount = 0;
        }
    }
}
