// Stand-in for Facebook Audience Network's native ad listener.
package com.facebook.ads;

public interface NativeAdListener {

    /** The ad loaded. */
    void a(Ad ad);

    void onError(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);
}
