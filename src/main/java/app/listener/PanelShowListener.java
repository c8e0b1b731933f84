package app.listener;

/**
 * Activity side: told when the survey panel is opened.
 */
public interface PanelShowListener {
    void onPanelShow();
}
