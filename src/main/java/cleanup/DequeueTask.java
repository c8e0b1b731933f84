package cleanup;

import android.app.Activity;

import app.survey.callback.RetryListener;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Deletes one named file from the queue directory in the background, then calls the listener if
 * the directory is left empty.
 */
public class DequeueTask extends BackgroundTask {
    public RetryListener listener = null;
    public WeakReference<Activity> activityRef;
    public String fileName = "";
    public String queueDirPath = null;

    public DequeueTask(String fileName, Activity activity, RetryListener listener) {
        this.fileName = fileName;
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;

        // The activity is held weakly; if it is already gone, queueDirPath stays null and
        // doInBackground does nothing.
        if (this.activityRef.get() != null) {
            try {
                queueDirPath = this.activityRef.get().getApplicationContext()
                        .getCacheDir().getAbsolutePath() + "/" + "pollfish_queue";
            } catch (Exception e) {
                // Do nothing if exception is thrown
            }
        }
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Object doInBackground(Object[] params) {
        try {
            if (queueDirPath != null) {
                File cacheDirectory = new File(queueDirPath);

                // if cache folder exists
                if (cacheDirectory.exists()) {

                    // listFiles returns null when the path is not a readable directory or an I/O
                    // error occurs, so stop here.
                    if (cacheDirectory.listFiles() == null) {
                        return null;
                    }

                    File del = new File(queueDirPath + "/" + fileName);
                    // delete the queued file with that name
                    if (del.exists()) {
                        del.delete();
                    }

                    // Notify the listener once the folder is empty
                    File[] files = cacheDirectory.listFiles();
                    if (files != null) {
                        // Fires whenever the folder ends up empty, even if no file named fileName
                        // existed.
                        if (listener != null && files.length == 0) {
                            listener.onRetry();
                        }

                        for (int i = 0; i < files.length; i++) {

                        }
                    }
                }
            }
        } catch (Exception e) {
            // Do nothing if exception is thrown
        }

        return null;
    }

    @Override
    public void onPostExecute(Object result) {
    }
}
