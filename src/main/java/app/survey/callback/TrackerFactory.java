package app.survey.callback;

import app.survey.tracker.TrackerProvider;

/**
 * The tracker given to the overlay; it is a TrackerProvider.
 */
public interface TrackerFactory extends TrackerProvider {
}
