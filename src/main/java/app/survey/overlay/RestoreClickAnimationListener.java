/*
 * Animation listener for the end of a transition: unless keepVisible is set it hides the view,
 * then re-enables sound effects and reattaches the given click listener; start and repeat events
 * do nothing.
 */
package app.survey.overlay;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

public final class RestoreClickAnimationListener implements Animation.AnimationListener
{
    public final boolean keepVisible;
    public final View view;
    public final View.OnClickListener clickListener;

    public RestoreClickAnimationListener(boolean keepVisible, View view, View.OnClickListener clickListener)
    {
        this.keepVisible = keepVisible;
        this.view = view;
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        if(!keepVisible) view.setVisibility(View.INVISIBLE);
        view.setSoundEffectsEnabled(true);
        // The click listener is set in a later message on this thread's looper, not inside the end
        // callback itself.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                view.setOnClickListener(clickListener);
            }
        });
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}
