/*
 * Completion callback for the in-app review flow that ignores the result; the one shared INSTANCE
 * serves every launch.
 */
package app.base;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ReviewLogListener implements OnCompleteListener<Void> {

    public static final ReviewLogListener INSTANCE = new ReviewLogListener();

    @Override
    public final void onComplete(Task<Void> task) {
    }
}
