// Stand-in for AdMob's interstitial ad: accepts the calls and never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class g {

    public g(Context context) {
    }

    /**
     * Sets the ad unit id.
     */
    public void a(String adUnitId) {
    }

    /**
     * Requests an ad; none ever arrives.
     */
    public void a(c_2 request) {
    }

    /**
     * Sets the listener; it is never called.
     */
    public void a(a_2 listener) {
    }

    /**
     * Whether an ad is loaded: never.
     */
    public boolean a() {
        return false;
    }

    /**
     * Shows the ad; there is none to show.
     */
    public void b() {
    }
}
