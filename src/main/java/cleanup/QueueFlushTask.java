/*
 * Empties and removes the queue directory under the application's cache directory on a background
 * thread. The path is resolved once in the constructor from the activity. If that fails,
 * doInBackground deletes nothing and still reports success.
 */
package cleanup;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;

public class QueueFlushTask extends AsyncTask<Void, Void, Boolean> {
    public String queueDirPath;
    public WeakReference<Activity> activityRef;

    public QueueFlushTask(Activity activity) {
        this.activityRef = new WeakReference<>(activity);

        if (activityRef != null && activityRef.get() != null) {
            try {
                queueDirPath = activity.getApplicationContext()
                        .getCacheDir().getAbsolutePath() + "/pollfish_queue";
            } catch (Exception e) {
                // Do nothing if exception is thrown
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(Void... params) {
        try {
            if (queueDirPath != null) {
                File cacheDirectory = new File(queueDirPath);

                if (cacheDirectory.exists()) {
                    deleteRecursive(cacheDirectory);
                }
            }
        } catch (Exception e) {
            // Any exception stops the walk and reports false; entries already deleted stay gone.
            return false;
        }

        return true;
    }

    /**
     * Remove this pathname, and for a directory everything below it.
     *
     * @param file The source file to delete
     */
    public void deleteRecursive(File file) {
        // Fetch directory entries
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursive(child);
            }
        }

        // Children go first because File.delete fails on a non-empty directory; the queue
        // directory itself is removed too.
        file.delete();
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }
}
