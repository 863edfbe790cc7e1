// Stand-in for AdMob's ad listener: callbacks with empty defaults.
package com.google.android.gms.ads;

public abstract class a_2 {

    public void b() {
    }

    public void c() {
    }
}
