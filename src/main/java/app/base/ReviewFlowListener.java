/*
 * Receives the result of an in-app review request and, if the request succeeded, launches the
 * review flow over the given activity with the same ReviewManager. A failed request is ignored.
 * The launch result goes to the shared ReviewLogListener, which does nothing with it.
 */
package app.base;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {

    public final SensorReviewActivity activity;

    public final ReviewManager reviewManager;

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            Task<Void> flowTask = reviewManager.launchReviewFlow(activity, reviewInfo);

            flowTask.addOnCompleteListener(ReviewLogListener.INSTANCE);
        }

    }

    public ReviewFlowListener(final SensorReviewActivity activity, final ReviewManager reviewManager) {
        this.activity = activity;
        this.reviewManager = reviewManager;
    }

}
