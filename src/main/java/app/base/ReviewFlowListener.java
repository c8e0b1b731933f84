package app.base;

import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.zzc;

import g.f.b.d.a.e.b;
import g.f.b.d.a.e.e_2;
import g.f.b.d.a.g.a;
import g.f.b.d.a.g.n_2;
import g.f.b.d.a.g.r_2;

public final class ReviewFlowListener implements a {

    public final SensorReviewActivity activity;

    public final b reviewManager;

    @Override
    public final void a(r_2 task) {
        SensorReviewActivity activity = this.activity;
        b reviewManager = this.reviewManager;

        if (task.c()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.b();
            e_2 reviewManagerImpl = (e_2) reviewManager;
            r_2 flowTask;
            if (reviewInfo.c()) {
                flowTask = new r_2();
                flowTask.e(null);
            } else {
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.a());
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                n_2 completionSource = new n_2();
                intent.putExtra("result_receiver", new zzc(reviewManagerImpl.b, completionSource));
                activity.startActivity(intent);
                flowTask = completionSource.a;
            }

            flowTask.a(ReviewLogListener.INSTANCE);
        }

    }

    public ReviewFlowListener(final SensorReviewActivity activity, final b reviewManager) {
        this.activity = activity;
        this.reviewManager = reviewManager;
    }

}
