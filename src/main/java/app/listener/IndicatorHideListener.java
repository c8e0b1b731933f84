package app.listener;

/**
 * Activity side: told when the survey indicator is hidden after the survey is completed.
 */
public interface IndicatorHideListener {
    void onIndicatorHide();
}
