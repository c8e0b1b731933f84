/*
 * Animation listener that, when the animation ends, hides the view while keeping its layout space
 * and removes its click listener so it stops reacting; start and repeat events do nothing.
 */
package app.survey.overlay;

import android.view.View;
import android.view.animation.Animation;

public final class HideOnAnimationEnd implements Animation.AnimationListener
{
    public final View view;

    public HideOnAnimationEnd(View view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        view.setVisibility(View.INVISIBLE);
        view.setOnClickListener(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}
