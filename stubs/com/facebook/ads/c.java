// Stand-in for Facebook Audience Network's ad error: carries a message.
package com.facebook.ads;

public class c {

    private final String message;

    public c(String message) {
        this.message = message;
    }

    /**
     * The error message.
     */
    public String b() {
        return message;
    }
}
