// Stand-in for Facebook Audience Network's ad type, shared by its ad classes.
package com.facebook.ads;

public interface a_2 {
}
