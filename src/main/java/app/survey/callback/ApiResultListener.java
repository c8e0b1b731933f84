package app.survey.callback;

import org.json.JSONArray;

import app.device.ApiResponse;

/**
 * Receives the reply of each survey server request, and the extras once they are known.
 */
public interface ApiResultListener {
    void onResult(ApiResponse result);

    void onExtras(JSONArray extras);
}
