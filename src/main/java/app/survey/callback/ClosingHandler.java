package app.survey.callback;

/**
 * Told when the survey panel is closed.
 */
public interface ClosingHandler {
    void onPanelClose();
}
