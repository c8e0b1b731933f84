// Stand-in for MoPub's copy of Volley (com.mopub.volley.CacheDispatcher), not served by the registry:
// only the member the app calls, mNetworkQueue: the network queue that a soft-expired cached request is put back on.
package com.mopub.volley;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CacheDispatcher {

    public final BlockingQueue<Request<?>> mNetworkQueue = new LinkedBlockingQueue<>();
}
