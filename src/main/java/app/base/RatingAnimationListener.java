/*
 * Passes each frame of a float ValueAnimator to a RatingBar, so an animator running from 0 to 5
 * sweeps the stars from empty to full.
 */
package app.base;

import android.animation.ValueAnimator;
import android.widget.RatingBar;

import com.midaza.calculatorvault.MainActivity;

public class RatingAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final RatingBar ratingBar;

    public RatingAnimationListener(MainActivity activity, RatingBar ratingBar) {
        this.ratingBar = ratingBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The cast needs the animator to produce Float values, as one built with ofFloat does.
        this.ratingBar.setRating(((Float) animator.getAnimatedValue()).floatValue());
    }
}
