/*
 * Splits the replay into two steps. doInBackground only reads the queue folder into pairs of file
 * name and content. onPostExecute then parses each entry and starts an ApiRequestTask for it. Each
 * replay gets cached set to true, so if it fails again it is reported but not written to the queue
 * a second time.
 */
package app.survey.task;

import android.app.Activity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;

import app.device.DeviceInfo;
import app.survey.callback.ApiResultListener;
import app.survey.callback.RetryListener;
import cleanup.BackgroundTask;

/**
 * Sends the requests kept in the queue folder again, each marked as a replay with its file name as
 * token (the reply deletes the file, and the register follows once the folder is empty). With an
 * empty queue it asks for the register request at once.
 */
public class SurveyRequestTask extends BackgroundTask {
    public DeviceInfo deviceInfo;
    public ApiResultListener listener;
    public RetryListener retryListener;
    public WeakReference<Activity> activityRef;

    public SurveyRequestTask(DeviceInfo deviceInfo, ApiResultListener listener, RetryListener retryListener, Activity activity) {
        this.deviceInfo = deviceInfo;
        this.listener = listener;
        this.retryListener = retryListener;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public Object doInBackground(Object[] params) {
        ArrayList<String[]> queued = new ArrayList<>();
        Activity activity = activityRef.get();
        // listFiles gives no fixed order, so queued requests are not replayed in the order they
        // were written. A missing activity or folder yields an empty list.
        File[] files = activity == null ? null : new File(activity.getApplicationContext().getCacheDir(), "pollfish_queue").listFiles();
        if (files != null) {
            for (File file : files) {
                try {
                    // An unreadable file is skipped and stays on disk for the next run.
                    queued.add(new String[]{file.getName(), new String(Files.readAllBytes(file.toPath()), "UTF-8")});
                } catch (Exception e) {
                }
            }
        }
        return queued;
    }

    @Override
    public void onPostExecute(Object result) {
        @SuppressWarnings("unchecked")
        ArrayList<String[]> queued = (ArrayList<String[]>) result;
        int sent = 0;
        for (String[] entry : queued) {
            try {
                JSONObject request = new JSONObject(entry[1]);
                JSONObject body = request.getJSONObject("body");
                // Project id and API version come back from the stored body, or 0 if absent. The
                // activity may already be null here, which is harmless because a replay never
                // reaches the queue code.
                new ApiRequestTask(deviceInfo, request.getString("url"), body.optInt("project_id"), body.optString("device_id", null), body,
                        listener, activityRef.get(), true, entry[0], null, null, null, body.optInt("api_version")).executeTask();
                sent++;
            } catch (Exception e) {
            }
        }
        // sent counts only entries that parsed. With three files and one corrupt, two replays
        // start and no retry is asked for here. With every entry corrupt or no entries at all, the
        // register request is asked for at once.
        if (sent == 0 && retryListener != null) retryListener.onRetry();
    }
}
