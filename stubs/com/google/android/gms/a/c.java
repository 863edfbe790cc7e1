// Stand-in for Play services' object wrapper: wraps an object into an a_2 and back.
package com.google.android.gms.a;

public final class c {

    private c() {
    }

    private static final class Wrapper extends a_2.a_3 {

        private final Object object;

        Wrapper(Object object) {
            this.object = object;
        }
    }

    public static a_2 a(Object object) {
        return new Wrapper(object);
    }

    /**
     * Gives back the wrapped object; anything but a wrapper made by a(Object) is refused.
     */
    public static Object a(a_2 wrapper) {
        if (wrapper == null || !(wrapper.asBinder() instanceof Wrapper)) {
            throw new IllegalArgumentException("Not an object wrapper made by com.google.android.gms.a.c");
        }
        return ((Wrapper) wrapper.asBinder()).object;
    }
}
