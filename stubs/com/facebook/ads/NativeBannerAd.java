// Stand-in for Facebook Audience Network's native banner ad: accepts the calls and never loads an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAd {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Registers the ad's views for clicks; without an ad there is nothing to register.
     */
    public void registerViewForInteraction(View view, AdIconView icon, List<View> clickableViews) {
    }
}
