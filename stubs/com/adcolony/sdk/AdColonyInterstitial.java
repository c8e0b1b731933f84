// Stand-in for AdColony com.adcolony.sdk.AdColonyInterstitial (never filled by the stand-in, so never shown).
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private AdColonyInterstitialListener listener;

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        return false;
    }
}
