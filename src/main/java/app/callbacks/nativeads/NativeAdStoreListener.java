/*
 * Stores each loaded native ad in an AdsManager static field chosen by adKey, rather than placing
 * it in a view. Each known key maps to one field: "anSmallHome" goes to ganSmallHome and "asnExit"
 * to gasnExit. A new ad for the same key replaces the previous one. A key that matches none of the
 * branches leaves every field unchanged, and the ad is not kept.
 */
package app.callbacks.nativeads;

import com.google.android.gms.ads.nativead.NativeAd;
import com.midaza.calculatorvault.ads.AdsManager;

public final class NativeAdStoreListener implements NativeAd.OnNativeAdLoadedListener {

    /**
     * Must be non-null; compared exactly and case-sensitively against the keys below.
     */
    public final String adKey;

    public NativeAdStoreListener(String adKey) {
        this.adKey = adKey;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        // Branches are checked in order and at most one matches, since the keys are all distinct.
        if (adKey.equals("asnWelcome")) {
            AdsManager.showLog("Native Admob Assign asnWelcome");
            AdsManager.gasnWelcome = nativeAd;

        } else if (adKey.equals("asnHome")) {
            AdsManager.showLog("Native Admob Assign asnHome");
            AdsManager.gasnHome = nativeAd;

        } else if (adKey.equals("asnExit")) {
            AdsManager.showLog("Native Admob Assign asnExit");
            AdsManager.gasnExit = nativeAd;

        } else if (adKey.equals("asnCommon")) {
            AdsManager.showLog("Native Admob Assign asnCommon");
            AdsManager.gasnCommon = nativeAd;

        } else if (adKey.equals("asnScroll")) {
            AdsManager.showLog("Native Admob Assign asnScroll");
            AdsManager.gasnScroll = nativeAd;

        } else if (adKey.equals("anWelcome")) {
            AdsManager.showLog("Native Admob Assign anWelcome");
            AdsManager.ganWelcome = nativeAd;

        } else if (adKey.equals("anScroll")) {
            AdsManager.showLog("Native Admob Assign anScroll");
            AdsManager.ganScroll = nativeAd;

        } else if (adKey.equals("anPopup")) {
            AdsManager.showLog("Native Admob Assign anPopup");
            AdsManager.ganPopup = nativeAd;

        } else if (adKey.equals("anMenu")) {
            AdsManager.showLog("Native Admob Assign anMenu");
            AdsManager.ganMenu = nativeAd;

        } else if (adKey.equals("anSmall")) {
            AdsManager.showLog("Native Admob Assign anSmall");
            AdsManager.ganSmall = nativeAd;

        } else if (adKey.equals("anSmallHome")) {
            AdsManager.showLog("Native Admob Assign anSmallHome");
            AdsManager.ganSmallHome = nativeAd;

        } else if (adKey.equals("anSmallScroll")) {
            AdsManager.showLog("Native Admob Assign anSmallScroll");
            AdsManager.ganSmallScroll = nativeAd;

        } else if (adKey.equals("anExit")) {
            AdsManager.showLog("Native Admob Assign anExit");
            AdsManager.ganExit = nativeAd;

        } else if (adKey.equals("anMedium")) {
            AdsManager.showLog("Native Admob Assign anMedium");
            AdsManager.ganMedium = nativeAd;

        } else if (adKey.equals("anBanner")) {
            // The anBanner and anBannerHome branches log the same text as anMedium, so the log
            // line alone does not tell these three apart.
            AdsManager.showLog("Native Admob Assign anMedium");
            AdsManager.ganBanner = nativeAd;

        } else if (adKey.equals("anBannerHome")) {
            AdsManager.showLog("Native Admob Assign anMedium");
            AdsManager.ganBannerHome = nativeAd;
        }
    }
}
