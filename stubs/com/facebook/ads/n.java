// Stand-in for Facebook Audience Network's native ad: accepts the calls and never loads an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * With no ad loaded, the text getters give null and there is no call to action.
 */
public class n implements a_2 {

    public n(Context context, String placementId) {
    }

    /**
     * Sets the listener; it is never called.
     */
    public void a(p listener) {
    }

    /**
     * Requests an ad; none ever arrives.
     */
    public void i() {
    }

    /**
     * Forgets the views registered for interaction.
     */
    public void v() {
    }

    /** The title. */
    public String m() {
        return null;
    }

    /** The body text. */
    public String n() {
        return null;
    }

    /** The call-to-action text. */
    public String o() {
        return null;
    }

    /** The social context text. */
    public String p() {
        return null;
    }

    /** The sponsored label. */
    public String q() {
        return null;
    }

    /** Whether the ad has a call to action. */
    public boolean k() {
        return false;
    }

    /**
     * Registers the ad's views for clicks; without an ad there is nothing to register.
     */
    public void a(View view, MediaView media, AdIconView icon, List<View> clickableViews) {
    }
}
