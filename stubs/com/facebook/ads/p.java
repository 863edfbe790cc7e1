// Stand-in for Facebook Audience Network's native ad listener.
package com.facebook.ads;

public interface p {

    /** The ad loaded. */
    void a(a_2 ad);

    /** The ad failed. */
    void a(a_2 ad, c error);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);
}
