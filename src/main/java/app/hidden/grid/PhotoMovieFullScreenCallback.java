/*
 * Passed to the full-screen callback code; when that code calls goToNext, the activity starts its
 * image picker.
 */
package app.hidden.grid;

import com.midaza.calculatorvault.ads.FullScreenCallback;
import com.midaza.calculatorvault.photovideomanager.PhotoMovieActivity;

public class PhotoMovieFullScreenCallback implements FullScreenCallback {

    public final PhotoMovieActivity activity;

    public PhotoMovieFullScreenCallback(PhotoMovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void goToNext() {
        activity.startImagePicker();
    }

}
