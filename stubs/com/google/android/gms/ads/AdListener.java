// Stand-in for AdMob's ad listener: callbacks with empty defaults.
package com.google.android.gms.ads;

/**
 * Has only these two callbacks; AdMob's AdListener also has others, such as onAdFailedToLoad and
 * onAdOpened.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
