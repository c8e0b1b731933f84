/*
 * Hands one request to a cache dispatcher's network queue when run, so the hand-off can run on
 * another thread; if the blocking put is interrupted, the request is dropped.
 */
package cache;

import com.mopub.volley.CacheDispatcher;
import com.mopub.volley.Request;

public class PutRequestTask implements Runnable {
    public final CacheDispatcher cacheDispatcher;

    public final Request request;

    public PutRequestTask(final CacheDispatcher cacheDispatcher,
                          final Request request) {
        this.cacheDispatcher = cacheDispatcher;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            cacheDispatcher.mNetworkQueue.put(request);
        } catch (InterruptedException e) {
            // Restore the interrupt flag.
            Thread.currentThread().interrupt();
        }
    }
}
