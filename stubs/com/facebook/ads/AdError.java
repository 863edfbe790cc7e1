// Stand-in for Facebook Audience Network's ad error: carries a message.
package com.facebook.ads;

public class AdError {

    private final String message;

    /**
     * Takes only a message; the library's AdError also carries an error code, read with
     * getErrorCode.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
