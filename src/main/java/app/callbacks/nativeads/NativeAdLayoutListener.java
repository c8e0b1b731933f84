/*
 * Places a freshly loaded native ad into a container. It empties the container, inflates a layout
 * chosen by adType, fills it through AdsManager, adds it, then hides the loading text. "anMenu"
 * and "anSmall" use the small layout with populateAdmobNativeAdViewSmall; any other type uses the
 * full layout with populateAdmobNativeAdView.
 */
package app.callbacks.nativeads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdsManager;

public final class NativeAdLayoutListener implements NativeAd.OnNativeAdLoadedListener {

    public final FrameLayout container;
    public final String adType;
    public final Activity activity;
    public final TextView loadingView;

    public NativeAdLayoutListener(
            FrameLayout container,
            String adType,
            Activity activity,
            TextView loadingView
    ) {
        this.container = container;
        this.adType = adType;
        this.activity = activity;
        this.loadingView = loadingView;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        // Clearing first leaves only the new ad view in the container when another ad loads into
        // it.
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }

        // adType must be non-null; matching is exact and case-sensitive, so "ANMENU" would fall
        // through to the full layout.
        if (adType.equals("anMenu")) {
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                    .inflate(R.layout.layout_native_ads_small, null, false);

            AdsManager.populateAdmobNativeAdViewSmall(nativeAd, adView);

            // A view that has a parent cannot be added to another, so it is detached before
            // addView.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            container.addView(adView);
            AdsManager.showLog("Native Menu Layout Assign ");

        } else if (adType.equals("anSmall")) {
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                    .inflate(R.layout.layout_native_ads_small, null, false);

            AdsManager.populateAdmobNativeAdViewSmall(nativeAd, adView);

            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            container.addView(adView);
            AdsManager.showLog("Native Small Layout Assign ");

        } else {
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                    .inflate(R.layout.layout_native_ads, null, false);

            AdsManager.populateAdmobNativeAdView(nativeAd, adView);

            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            container.addView(adView);
            AdsManager.showLog("Native Layout Assign ");
        }

        // The loading text is hidden only after the ad view has been added.
        loadingView.setVisibility(View.GONE);
    }
}
