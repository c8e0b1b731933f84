package app.applock;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public class ImageLoadListener implements g.c.a.q.f_2<Drawable> {
    public ImageLoadListener(IntruderSelfieAdapter adapter) {
    }

    public boolean b(Drawable resource, Object model, g.c.a.q.k.h_2<Drawable> target, g.c.a.m.a dataSource, boolean isFirstResource) {
        return false;
    }

    public boolean a(@Nullable g.c.a.m.v.r_2 e, Object model, g.c.a.q.k.h_2<Drawable> target, boolean isFirstResource) {
        e.e(System.err);
        return false;
    }
}
