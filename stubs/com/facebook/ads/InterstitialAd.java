// Stand-in for Facebook Audience Network's interstitial ad: accepts the calls and never loads an ad.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    /**
     * Both arguments are ignored.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Sets the listener; it is never called.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    /**
     * Requests an ad; none ever arrives.
     */
    public void loadAd() {
    }

    /**
     * Whether an ad is loaded: never.
     */
    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Shows the ad; there is none to show.
     */
    public void show() {
    }
}
