// Stand-in for Facebook Audience Network's native ad: accepts the calls and never loads an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * With no ad loaded, the text getters give null and there is no call to action.
 */
public class NativeAd implements Ad {

    /**
     * Both arguments are ignored.
     */
    public NativeAd(Context context, String placementId) {
    }

    /**
     * Sets the listener; it is never called.
     */
    public void setAdListener(NativeAdListener listener) {
    }

    /**
     * Requests an ad; none ever arrives.
     */
    public void loadAd() {
    }

    /**
     * Forgets the views registered for interaction.
     */
    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    /**
     * Registers the ad's views for clicks; without an ad there is nothing to register.
     */
    public void registerViewForInteraction(View view, MediaView media, AdIconView icon, List<View> clickableViews) {
    }
}
