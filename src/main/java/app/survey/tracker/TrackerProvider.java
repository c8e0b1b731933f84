package app.survey.tracker;

/**
 * Marks the tracker that the survey overlay needs before it registers its view.
 */
public interface TrackerProvider {
}
