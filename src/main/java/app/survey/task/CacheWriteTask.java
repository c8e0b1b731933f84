/*
 * Runs one download per asset: doInBackground streams the URL held in value into a file under the
 * cache directory, and onPostExecute reports the request to the RequestCounter whatever happened.
 * Nothing is returned to the caller; success only shows as the file on disk.
 */
package app.survey.task;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import app.device.NamedValue;
import app.survey.callback.RequestCounter;
import cleanup.BackgroundTask;

/**
 * Downloads one survey asset (value = its URL) into the survey cache under its name, then counts
 * the request as finished; a failed download leaves no partial file.
 */
public class CacheWriteTask extends BackgroundTask {
    public NamedValue value;
    public WeakReference<Activity> activityRef;
    public RequestCounter counter;

    public CacheWriteTask(NamedValue value, Activity activity, RequestCounter counter) {
        this.value = value;
        this.activityRef = new WeakReference<>(activity);
        this.counter = counter;
    }

    @Override
    public Object doInBackground(Object[] params) {
        Activity activity = activityRef.get();
        if (activity == null) return null;
        // With no activity left there is no cache directory to write to, so the download is
        // skipped but still counted as finished.
        File file = new File(activity.getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_cache" + value.name);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(value.value).openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) out.write(chunk, 0, n);
            }
        } catch (Exception e) {
            // This also runs when the connection fails before the file is opened, so an older file
            // at the same path is removed as well.
            file.delete();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        // The result is ignored, so a failed or skipped download advances the count just like a
        // finished one.
        if (counter != null) counter.onRequestFinished();
    }
}
