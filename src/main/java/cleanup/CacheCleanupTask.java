/*
 * Deletes files under a root directory on a background thread, then calls a callback on the UI
 * thread. The walk is depth-first, so a directory's children are handled before the directory
 * itself. A file is deleted unless its exact path is in the keep list or it sits directly inside
 * the indicator directory. Directories are kept. Force delete overrides all of these rules.
 */
package cleanup;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CacheCleanupTask extends AsyncTask<Void, Void, Boolean> {
    public ArrayList<String> keepPaths;
    public boolean ignoreIndicator;
    public String rootPath;
    public WeakReference<Activity> activityRef;

    public Callback callback = null;
    public String indicatorPath;
    public boolean forceDelete;

    public CacheCleanupTask(Activity activity, Callback pCallback, ArrayList<String> keepList,
                            boolean bIgnoreIndicator, String cleanupRootPath,
                            boolean pForceDelete) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = pCallback;
        this.keepPaths = keepList;
        this.ignoreIndicator = bIgnoreIndicator;
        this.rootPath = cleanupRootPath;
        this.forceDelete = pForceDelete;

        try {
            if (this.activityRef.get() != null) {
                // Built only while the activity is still reachable; otherwise indicatorPath stays
                // null and the indicator rule is skipped.
                this.indicatorPath = this.activityRef.get()
                        .getApplicationContext().getCacheDir().getAbsolutePath()
                        + "/" + "pollfish_cache" + "/" + "pollfish_indicator";
            }
        } catch (Exception e) {
            // Do nothing if exception is thrown
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(Void... params) {
        try {
            if (rootPath != null) {
                File cacheDirectory = new File(rootPath);

                if (cacheDirectory.exists()) {
                    deleteRecursive(cacheDirectory);
                }
            }
        } catch (Exception e) {
            // Any exception ends the walk early and reports false; entries deleted before it stay
            // deleted.
            return false;
        }

        return true;
    }

    /**
     * Check if this pathname should be kept, and if wasn't, remove it.
     *
     * @param file The source file to delete if needed
     */
    public void deleteRecursive(File file) {
        // Fetch directory entries
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursive(child);
            }
        }
        boolean shouldDelete = true;

        // Paths are compared as exact absolute strings, so listing a directory does not protect
        // the files inside it.
        if (keepPaths != null && keepPaths.size() > 0 && keepPaths.contains(file.getAbsolutePath())) {
            shouldDelete = false;
        } else if (file.isDirectory()) {
            shouldDelete = false;
        }

        String parentPath = file.getParentFile().getAbsolutePath();

        // A file whose parent path equals indicatorPath, ignoring case, is kept, e.g. any file
        // directly inside the indicator directory.
        if (!ignoreIndicator && indicatorPath != null
                && parentPath != null && indicatorPath.equalsIgnoreCase(parentPath)) {
            shouldDelete = false;
        }

        // forceDelete wins over the keep list, the directory rule and the indicator rule.
        if (shouldDelete || forceDelete) {
            file.delete();
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        // Runs on the UI thread and fires whether the walk succeeded or failed.
        if (callback != null)
            callback.onFinished();

        super.onPostExecute(result);
    }


    public interface Callback {
        void onFinished();
    }
}
