// Stand-in for Play services' object wrapper interface: an object handed across a binder.
package com.google.android.gms.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface a_2 extends IInterface {

    /**
     * Local side of the wrapper; a() turns a binder back into a wrapper.
     */
    abstract class a_3 extends Binder implements a_2 {

        private static final String DESCRIPTOR = a_2.class.getName();

        protected a_3() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Gives the local wrapper behind the binder, or a proxy when it lives elsewhere; null for
         * a null binder.
         */
        public static a_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof a_2) {
                return (a_2) local;
            }
            return new Proxy(binder);
        }

        private static final class Proxy implements a_2 {

            private final IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }
    }
}
