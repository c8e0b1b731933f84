/*
 * A full-screen dimming overlay with an indeterminate spinner at its centre. It starts hidden.
 * show attaches it to the root of the given view's hierarchy and makes it visible. onLayout then
 * places the spinner as a square, twice spinnerSize on a side, around the overlay's centre.
 */
package overlay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mopub.common.Preconditions;
import com.mopub.common.util.Dips;

public class LoadingOverlay extends ViewGroup {
    public final ProgressBar progressBar;
    public int spinnerSize;

    public LoadingOverlay(final Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ((LinearLayout.LayoutParams)getLayoutParams()).gravity = Gravity.CENTER;

        setVisibility(View.GONE);
        setBackgroundColor(Color.BLACK);
        // 180 of 255 gives roughly 70 percent opacity over the black background.
        getBackground().setAlpha(180);

        this.progressBar = new ProgressBar(context);

        // Half the spinner's side: 25 dp in pixels
        spinnerSize = Dips.asIntPixels(25f, getContext());

        progressBar.setIndeterminate(true);
        addView(progressBar);
    }

    public boolean show(final View anchorView) {
        Preconditions.checkNotNull(anchorView);

        final View rootView = anchorView.getRootView();

        // Returns false without changing anything when the root cannot hold children.
        if (rootView == null || !(rootView instanceof ViewGroup)) {
            return false;
        }

        final ViewGroup rootViewGroup = (ViewGroup) rootView;
        setVisibility(View.VISIBLE);
        // Sizes the overlay to the root before it is added, so it covers the whole window area.
        setMeasuredDimension(rootView.getWidth(), rootView.getHeight());
        rootViewGroup.addView(this);
        forceLayout();
        return true;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The spinner is repositioned only when the overlay's bounds change.
        if (changed) {
            int centerHorizontal;
            int centerVertical;

            centerHorizontal = (l + r) / 2;
            centerVertical = (t + b) / 2;

            // For example, bounds of 0 to 1080 by 0 to 1920 with a spinnerSize of 75 px give a
            // spinner from 465,885 to 615,1035.
            progressBar.layout(
                    centerHorizontal - spinnerSize,
                    centerVertical - spinnerSize,
                    centerHorizontal + spinnerSize,
                    centerVertical + spinnerSize);
        }
    }
}
