/*
 * On a successful image load, stores the bitmap in the loader's cache under the key first. It then
 * takes the matching in-flight batch, attaches the bitmap and hands the batch to the loader for
 * delivery.
 */
package image;

import android.graphics.Bitmap;

import com.mopub.volley.Response;
import com.mopub.volley.toolbox.ImageLoader;

public class BitmapResponseListener implements Response.Listener<Bitmap> {
    public final ImageLoader imageLoader;
    public final String cacheKey;

    public BitmapResponseListener(final ImageLoader imageLoader, final String cacheKey) {
        this.imageLoader = imageLoader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResponse(Bitmap response) {
        imageLoader.mCache.putBitmap(cacheKey, response);
        final ImageLoader.BatchedImageRequest request =
                imageLoader.mInFlightRequests.remove(cacheKey);

        // A null batch means nothing is waiting on this key; the bitmap is still cached.
        if (request != null) {
            request.mResponseBitmap = response;
            imageLoader.batchResponse(cacheKey, request);
        }
    }
}
