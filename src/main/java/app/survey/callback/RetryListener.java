package app.survey.callback;

/**
 * Asked to send the register request (again), e.g. once the request queue is empty.
 */
public interface RetryListener {
    void onRetry();
}
