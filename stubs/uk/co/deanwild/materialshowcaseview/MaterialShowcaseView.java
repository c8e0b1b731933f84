// Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview), not served by the registry:
// a dimmed overlay over the activity with a hole around the target view and a text, shown once per
// single-use id, dismissed by a touch. Only the members the app calls.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

    static final String PREFS = "material_showcaseview_prefs";

    final Activity activity;
    View target;
    int maskColour = 0xDD000000;
    int shapePadding = 10;
    long delay;
    boolean dismissOnTouch;
    boolean rectangle;
    boolean fullWidth;
    String singleUseId;
    Runnable onDismiss;
    final TextView contentView;
    final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        contentView = new TextView(activity);
        contentView.setTextColor(Color.WHITE);
        contentView.setPadding(48, 48, 48, 48);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    static boolean hasFired(Context context, String id) {
        return id != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("status_" + id, false);
    }

    static void setFired(Context context, String id) {
        if (id != null) context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("status_" + id, true).apply();
    }

    /** Shows the overlay unless its single-use id has fired already; returns whether it shows. */
    public boolean show(final Activity activity) {
        if (hasFired(activity, singleUseId)) return false;
        setFired(activity, singleUseId);
        // The overlay is added only after the delay and appears at once with no fade-in, whereas
        // the library fades it in.
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || getParent() != null) return;
                ((ViewGroup) activity.getWindow().getDecorView()).addView(MaterialShowcaseView.this,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, delay);
        return true;
    }

    /**
     * The overlay is removed at once with no fade-out animation, whereas the library by default
     * fades it out before removing it.
     */
    public void hide() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (onDismiss != null) onDismiss.run();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) hide();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(maskColour);
        if (target != null && target.isShown()) {
            int[] t = new int[2];
            int[] me = new int[2];
            target.getLocationInWindow(t);
            getLocationInWindow(me);
            float left = t[0] - me[0] - shapePadding, top = t[1] - me[1] - shapePadding;
            float right = left + target.getWidth() + 2 * shapePadding, bottom = top + target.getHeight() + 2 * shapePadding;
            if (rectangle) {
                canvas.drawRect(fullWidth ? 0 : left, top, fullWidth ? getWidth() : right, bottom, clearPaint);
            } else {
                canvas.drawCircle((left + right) / 2, (top + bottom) / 2, Math.max(right - left, bottom - top) / 2, clearPaint);
            }
            ((LayoutParams) contentView.getLayoutParams()).gravity = (top + bottom) / 2 > getHeight() / 2f ? Gravity.TOP : Gravity.BOTTOM;
        }
        canvas.restoreToCount(layer);
    }

    public static class Builder {
        final Activity activity;
        final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            this.activity = activity;
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentView.setText(text);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setMaskColour(int colour) {
            showcaseView.maskColour = colour;
            return this;
        }

        public Builder setShapePadding(int padding) {
            showcaseView.shapePadding = padding;
            return this;
        }

        public Builder setDelay(int delayMillis) {
            showcaseView.delay = delayMillis;
            return this;
        }

        public Builder singleUse(String showcaseId) {
            showcaseView.singleUseId = showcaseId;
            return this;
        }

        public Builder withRectangleShape() {
            return withRectangleShape(false);
        }

        public Builder withRectangleShape(boolean fullWidth) {
            showcaseView.rectangle = true;
            showcaseView.fullWidth = fullWidth;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }

        public MaterialShowcaseView show() {
            showcaseView.show(activity);
            return showcaseView;
        }
    }
}
