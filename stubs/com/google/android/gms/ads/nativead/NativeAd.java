// Stand-in for Google Mobile Ads com.google.android.gms.ads.nativead.NativeAd (never delivered: loads end in no-fill).
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
