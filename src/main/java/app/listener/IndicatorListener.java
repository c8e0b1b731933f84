package app.listener;

import app.device.SurveyInfo;

/**
 * Activity side: told when a survey is ready and its indicator shown (info is null when overridden).
 */
public interface IndicatorListener {
    void onIndicatorUpdate(SurveyInfo info);
}
