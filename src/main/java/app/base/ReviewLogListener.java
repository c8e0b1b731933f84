package app.base;

import g.f.b.d.a.g.a;
import g.f.b.d.a.g.r_2;

public final class ReviewLogListener implements a {

    public static final ReviewLogListener INSTANCE = new ReviewLogListener();

    @Override
    public final void a(r_2 task) {
            String tag = SensorReviewActivity.TAG;
    }
}
