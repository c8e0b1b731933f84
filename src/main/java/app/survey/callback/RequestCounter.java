package app.survey.callback;

import app.device.NamedValue;

/**
 * Counts the asset requests of a survey: requests added, each one finished, and each asset to download.
 */
public interface RequestCounter {
    void onRequestFinished();

    void onRequestsAdded(int count);

    void onValue(NamedValue value);

    /** Called after all assets of a survey were counted; nothing to do by default. */
    default void checkDone() {
    }
}
