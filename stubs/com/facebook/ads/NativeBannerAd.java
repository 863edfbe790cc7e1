// Stand-in for Facebook Audience Network's native banner ad: accepts the calls and never loads an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The native ad's calls under the long names; with no ad loaded there is nothing to show.
 */
public class NativeBannerAd extends n implements Ad {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Sets the listener; it is never called.
     */
    public void setAdListener(NativeAdListener listener) {
    }

    /**
     * Registers the ad's views for clicks; without an ad there is nothing to register.
     */
    public void registerViewForInteraction(View view, AdIconView icon, List<View> clickableViews) {
    }
}
