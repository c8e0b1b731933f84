package app.survey.callback;

/**
 * Handed to the survey view along with the other handlers; no member of it is called.
 */
public interface LayoutCallback {
}
