package app.survey.callback;

/**
 * Called when no survey can be had: the register request failed or was refused.
 */
public interface FallbackListener {
    void onFallback();
}
