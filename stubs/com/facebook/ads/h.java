// Stand-in for Facebook Audience Network's interstitial ad: accepts the calls and never loads an ad.
package com.facebook.ads;

import android.content.Context;

public class h implements a_2 {

    public h(Context context, String placementId) {
    }

    /**
     * Sets the listener; it is never called.
     */
    public void a(k listener) {
    }

    /**
     * Requests an ad; none ever arrives.
     */
    public void a() {
    }

    /**
     * Whether an ad is loaded: never.
     */
    public boolean b() {
        return false;
    }

    /**
     * Shows the ad; there is none to show.
     */
    public void c() {
    }
}
