// Stand-in for OneSignal's push setup: accepts the calls; push is not started.
package com.onesignal;

import android.content.Context;

public final class OneSignal {

    private OneSignal() {
    }

    /**
     * Begins the setup for the context.
     */
    public static Builder startInit(Context context) {
        // The context is ignored; OneSignal's builder keeps it for init.
        return new Builder();
    }

    public static final class Builder {

        private Builder() {
        }

        /**
         * Finishes the setup; push is not started.
         */
        public void init() {
        }
    }
}
