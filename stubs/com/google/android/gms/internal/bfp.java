// Stand-in for Play services' parcel helper: writes an interface's binder.
package com.google.android.gms.internal;

import android.os.IInterface;
import android.os.Parcel;

public final class bfp {

    private bfp() {
    }

    public static void a(Parcel parcel, IInterface iface) {
        parcel.writeStrongBinder(iface == null ? null : iface.asBinder());
    }
}
