// Stand-in for MoPub's copy of Volley (com.mopub.volley.toolbox.ImageLoader), not served by the
// registry: only the members the app calls. mCache keeps decoded bitmaps, mInFlightRequests holds the requests in
// flight by cache key, and batchResponse keeps a finished request for delivery under its key.
package com.mopub.volley.toolbox;

import android.graphics.Bitmap;

import com.mopub.volley.VolleyError;

import java.util.HashMap;

public class ImageLoader {

    public ImageCache mCache;
    public final HashMap<String, BatchedImageRequest> mInFlightRequests = new HashMap<>();
    public final HashMap<String, BatchedImageRequest> mBatchedResponses = new HashMap<>();

    public void batchResponse(String cacheKey, BatchedImageRequest request) {
        mBatchedResponses.put(cacheKey, request);
    }

    public interface ImageCache {
        void putBitmap(String url, Bitmap bitmap);
    }

    public static class BatchedImageRequest {
        public Bitmap mResponseBitmap;
        public VolleyError mError;

        public void setError(VolleyError error) {
            mError = error;
        }
    }
}
