// Stand-in for AdMob's interstitial ad: accepts the calls and never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * The id is ignored here; AdMob's interstitial needs it set before loadAd is called.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Requests an ad; none ever arrives.
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * Sets the listener; it is never called.
     */
    public void setAdListener(AdListener listener) {
    }

    /**
     * Whether an ad is loaded: never.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows the ad; there is none to show.
     */
    public void show() {
    }
}
