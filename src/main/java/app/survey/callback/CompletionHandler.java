package app.survey.callback;

/**
 * Told when the survey panel is dismissed for good once the survey is completed.
 */
public interface CompletionHandler {
    void onPanelDismiss();
}
