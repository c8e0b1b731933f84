/*
 * Holds every loaded ad in static fields and maps, so an ad preloaded on one screen, such as the
 * splash or login, can be shown on another. Interstitials pass through the interstitials map by
 * placement: preLoadAdmobInterstitial fills the slot, showInterstitial takes the ad out and shows
 * it, and after dismissal the same unit is loaded again from interstitialUnits. Banners and native
 * ads load on demand into a caller's container and hide the slot and its placeholder when no unit
 * id is set or the load fails. goOn is where all navigation after an interstitial happens.
 */
package com.midaza.calculatorvault.ads;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.midaza.calculatorvault.MyApp;
import com.midaza.calculatorvault.R;

import app.callbacks.nativeads.NativeAdLayoutListener;
import app.callbacks.nativeads.NativeAdStoreListener;
import app.prefs.VaultHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ad facade. Ad unit ids come from MyApp.getPref(Const.PREF_*), placements are the
 * Const.KEY_GA_* tags. An interstitial is shown when one is loaded for its placement; either way
 * the navigation its caller asked for (start the intent, finish the activity, go to next) is done,
 * after the ad is closed or at once when there is no ad.
 */
public class AdsManager {

    public static final String TAG = "AdsManager";

    /**
     * The banner view made by the latest showAdView call; each call replaces it.
     */
    public static AdView gaiaBannerTemp;
    public static NativeAd gasnWelcome, gasnHome, gasnExit, gasnCommon, gasnScroll;
    /**
     * ganWelcome, when set, is rendered by showNativeWelcomeAd without a new load.
     */
    public static NativeAd ganWelcome, ganScroll, ganPopup, ganMenu, ganSmall, ganSmallHome, ganSmallScroll,
            ganExit, ganMedium, ganBanner, ganBannerHome;

    /** Loaded interstitials by placement tag, and the ad unit each placement was loaded from. */
    public static final Map<String, InterstitialAd> interstitials = new HashMap<>();
    /**
     * Kept so the reload after a dismissal can use the same unit without the caller passing it
     * again.
     */
    public static final Map<String, String> interstitialUnits = new HashMap<>();

    public static void showLog(String message) {
        Log.d(TAG, message);
    }

    public static void preLoadAdmobInterstitial(Activity activity, String adUnitId, final String key) {
        // Skips when no unit is set or an ad is already cached for the key. A load still in
        // progress isn't tracked, so two quick calls both request an ad and the later onAdLoaded
        // replaces the earlier one in the map.
        if (TextUtils.isEmpty(adUnitId) || interstitials.get(key) != null) return;
        // Recorded before the load, so the unit is known for this placement even when this load
        // fails.
        interstitialUnits.put(key, adUnitId);
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                showLog("Interstitial loaded " + key);
                interstitials.put(key, interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                showLog("Interstitial failed " + key + ": " + loadAdError.getMessage());
                // On failure the slot is emptied; showInterstitial then finds nothing and
                // navigates at once.
                interstitials.remove(key);
            }
        });
    }

    public static void preloadAllAdsSplash(Activity activity) {
        // KEY_GA_I_COMMON is also requested from the login preload; the second call is skipped
        // when the first has already loaded.
        preLoadAdmobInterstitial(activity, MyApp.getPref(Const.PREF_ADMOB_INTERSTITIAL), Const.KEY_GA_I_COMMON);
        preLoadAdmobInterstitial(activity, MyApp.getPref(Const.PREF_ADMOB_INTERSTITIAL_WELCOME), Const.KEY_GA_I_WELCOME);
        preloadNative(activity, MyApp.getPref(Const.PREF_ADMOB_NATIVE_WELCOME), Const.KEY_GA_N_WELCOME);
    }

    public static void preloadAllAdsLogin(Activity activity) {
        preLoadAdmobInterstitial(activity, MyApp.getPref(Const.PREF_ADMOB_INTERSTITIAL_LOGIN), Const.KEY_GA_I_LOGIN);
        preLoadAdmobInterstitial(activity, MyApp.getPref(Const.PREF_ADMOB_INTERSTITIAL), Const.KEY_GA_I_COMMON);
        preLoadAdmobInterstitial(activity, MyApp.getPref(Const.PREF_ADMOB_INTERSTITIAL_PLUS), Const.KEY_GA_I_PLUS);
    }

    /**
     * The ad goes to NativeAdStoreListener under its key; no failure listener is attached, so a
     * failed load leaves nothing stored.
     */
    public static void preloadNative(Activity activity, String adUnitId, String key) {
        if (TextUtils.isEmpty(adUnitId)) return;
        new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(new NativeAdStoreListener(key))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public static void showInterstitialCommonAd(Activity activity, boolean startIntent, boolean finishActivity,
                                                int requestCode, Intent intent) {
        // The wrappers differ only in their placement key; each passes no callback.
        showInterstitial(activity, Const.KEY_GA_I_COMMON, startIntent, finishActivity, requestCode, intent, null);
    }

    public static void showInterstitialLoginAd(Activity activity, boolean startIntent, boolean finishActivity,
                                               int requestCode, Intent intent) {
        showInterstitial(activity, Const.KEY_GA_I_LOGIN, startIntent, finishActivity, requestCode, intent, null);
    }

    public static void showInterstitialWelcomeAd(Activity activity, boolean startIntent, boolean finishActivity,
                                                 int requestCode, Intent intent) {
        showInterstitial(activity, Const.KEY_GA_I_WELCOME, startIntent, finishActivity, requestCode, intent, null);
    }

    public static void showInterstitialPlusAd(Activity activity, boolean startIntent, boolean finishActivity,
                                              int requestCode, Intent intent) {
        showInterstitial(activity, Const.KEY_GA_I_PLUS, startIntent, finishActivity, requestCode, intent, null);
    }

    public static void showInterstitialPlusAdWithCallback(Activity activity, FullScreenCallback callback) {
        // startIntent is false, so goOn never uses the null intent or the -1 request code and only
        // calls goToNext.
        showInterstitial(activity, Const.KEY_GA_I_PLUS, false, false, -1, null, callback);
    }

    private static void showInterstitial(final Activity activity, final String key, final boolean startIntent,
                                         final boolean finishActivity, final int requestCode, final Intent intent,
                                         final FullScreenCallback callback) {
        // remove, not get: each loaded ad is shown at most once, and the slot stays empty until
        // the reload after dismissal. The progress dialog is dismissed before either branch so it
        // never sits over the ad or the next screen.
        InterstitialAd interstitialAd = interstitials.remove(key);
        VaultHelper.dismissProgressDialog();
        if (interstitialAd == null) {
            goOn(activity, startIntent, finishActivity, requestCode, intent, callback);
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                goOn(activity, startIntent, finishActivity, requestCode, intent, callback);
                // Reloads only after a dismissal; after a failure to show, the placement stays
                // empty until a preload call fills it again.
                preLoadAdmobInterstitial(activity, interstitialUnits.get(key), key);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                showLog("Interstitial not shown " + key + ": " + adError.getMessage());
                goOn(activity, startIntent, finishActivity, requestCode, intent, callback);
            }
        });
        // show returns at once; the navigation runs later from the callback above.
        interstitialAd.show(activity);
    }

    private static void goOn(Activity activity, boolean startIntent, boolean finishActivity, int requestCode,
                             Intent intent, FullScreenCallback callback) {
        if (startIntent) {
            // A request code of 0 or more starts for a result, e.g. 5 gives
            // startActivityForResult(intent, 5); -1 gives a plain start. The order is start, then
            // finish, then callback.
            if (requestCode >= 0) activity.startActivityForResult(intent, requestCode);
            else activity.startActivity(intent);
        }
        if (finishActivity) activity.finish();
        if (callback != null) callback.goToNext();
    }

    public static void showBannerAd(AdModel adModel) {
        showAdView(adModel, MyApp.getPref(Const.PREF_ADMOB_BANNER), AdSize.BANNER);
    }

    public static void showSqureCommonAd(AdModel adModel) {
        showAdView(adModel, MyApp.getPref(Const.PREF_ADMOB_BANNER_300x250), AdSize.MEDIUM_RECTANGLE);
    }

    public static void showSqureWelcomeAd(AdModel adModel) {
        showAdView(adModel, MyApp.getPref(Const.PREF_ADMOB_BANNER_300x250_WELCOME), AdSize.MEDIUM_RECTANGLE);
    }

    public static void showSqureScrollAd(AdModel adModel) {
        showAdView(adModel, MyApp.getPref(Const.PREF_ADMOB_BANNER_300x250_SCROLL), AdSize.MEDIUM_RECTANGLE);
    }

    /** No ad for the slot: its space and its "Ad" placeholder go. */
    private static void hideSlot(View layout, TextView placeholder) {
        layout.setVisibility(View.GONE);
        if (placeholder != null) placeholder.setVisibility(View.GONE);
    }

    /** Loads a banner into the model's layout; the layout is hidden when there is no id or no fill. */
    private static void showAdView(AdModel adModel, String adUnitId, AdSize adSize) {
        final ViewGroup layout = adModel.getLayout();
        final TextView placeholder = adModel.getTv_placeholder();
        // Without a layout nothing happens, not even hiding the placeholder.
        if (layout == null) return;
        if (TextUtils.isEmpty(adUnitId)) {
            hideSlot(layout, placeholder);
            return;
        }
        final AdView adView = new AdView(adModel.getActivity());
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The placeholder is hidden and the old views removed only on a load, so the
                // placeholder stays visible while the ad loads.
                if (placeholder != null) placeholder.setVisibility(View.GONE);
                layout.removeAllViews();
                layout.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                showLog("Banner failed: " + loadAdError.getMessage());
                hideSlot(layout, placeholder);
            }
        });
        gaiaBannerTemp = adView;
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void showNativeWelcomeAd(AdModel adModel) {
        // Without a layout nothing is loaded or hidden.
        if (adModel.getLayout() == null) return;
        if (ganWelcome != null) {
            // The cached ad is rendered directly, and this method doesn't clear ganWelcome, so
            // repeated calls render the same ad. The layout must be a FrameLayout or the cast
            // throws.
            new NativeAdLayoutListener((FrameLayout) adModel.getLayout(), Const.KEY_GA_N_WELCOME,
                    adModel.getActivity(), adModel.getTv_placeholder()).onNativeAdLoaded(ganWelcome);
            return;
        }
        loadAndShowNativeAll(adModel.getActivity(), (FrameLayout) adModel.getLayout(), adModel.getTv_placeholder(),
                MyApp.getPref(Const.PREF_ADMOB_NATIVE_WELCOME), Const.KEY_GA_N_WELCOME);
    }

    public static void loadAndShowNativeAll(Activity activity, final FrameLayout container, final TextView placeholder,
                                            String adUnitId, String type) {
        if (container == null) return;
        if (TextUtils.isEmpty(adUnitId)) {
            hideSlot(container, placeholder);
            return;
        }
        // NativeAdLayoutListener renders the ad on success; the AdListener only handles failure by
        // hiding the slot.
        new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(new NativeAdLayoutListener(container, type, activity, placeholder))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        showLog("Native failed: " + loadAdError.getMessage());
                        hideSlot(container, placeholder);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * The layout must contain TextViews with ids ad_headline and ad_body; a null headline or body
     * shows as empty text. setNativeAd comes after the asset views are registered.
     */
    public static void populateAdmobNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        adView.setNativeAd(nativeAd);
    }

    /**
     * The small layout needs only ad_headline; the body is not shown.
     */
    public static void populateAdmobNativeAdViewSmall(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.setNativeAd(nativeAd);
    }
}
