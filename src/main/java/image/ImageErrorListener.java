/*
 * On a failed image load, takes the in-flight batch for the key, records the error on it and hands
 * it to the loader for delivery. Nothing is written to the cache.
 */
package image;

import com.mopub.volley.Response;
import com.mopub.volley.VolleyError;
import com.mopub.volley.toolbox.ImageLoader;

public class ImageErrorListener implements Response.ErrorListener {
    public final ImageLoader imageLoader;
    public final String cacheKey;

    public ImageErrorListener(final ImageLoader imageLoader, final String cacheKey) {
        this.imageLoader = imageLoader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        final ImageLoader.BatchedImageRequest request =
                imageLoader.mInFlightRequests.remove(cacheKey);

        // With no batch registered for the key, the error goes nowhere.
        if (request != null) {
            request.setError(error);
            imageLoader.batchResponse(cacheKey, request);
        }
    }
}
