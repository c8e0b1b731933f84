package cleanup;

import android.os.AsyncTask;

/**
 * A background task of the survey code; executeTask runs it on the shared thread pool, so tasks
 * don't wait for one another.
 */
public abstract class BackgroundTask extends AsyncTask<Object, Object, Object> {

    public void executeTask() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
