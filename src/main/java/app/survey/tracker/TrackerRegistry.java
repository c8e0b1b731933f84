package app.survey.tracker;

import java.lang.ref.WeakReference;

import app.task.SurveyView;

/**
 * Holds the survey view that is shown now, weakly so the activity can be collected.
 */
public final class TrackerRegistry {
    public static WeakReference<SurveyView> surveyViewRef;

    public static SurveyView getSurveyView() {
        return surveyViewRef == null ? null : surveyViewRef.get();
    }
}
