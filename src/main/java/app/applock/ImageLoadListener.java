/*
 * Glide request listener for selfie thumbnails that writes any load failure's stack trace to
 * standard error and otherwise changes nothing.
 */
package app.applock;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageLoadListener implements RequestListener<Drawable> {
    public ImageLoadListener(IntruderSelfieAdapter adapter) {
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide set the loaded drawable on the target itself.
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Glide may pass a null exception, so the trace is printed only when one exists.
        if (e != null) {
            e.printStackTrace(System.err);
        }
        // Returning false lets Glide show the request's error placeholder.
        return false;
    }
}
