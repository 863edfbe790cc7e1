// Stand-in for Facebook Audience Network's ad type.
package com.facebook.ads;

/**
 * Declares no methods here; Audience Network's Ad declares some, such as destroy.
 */
public interface Ad {
}
