/*
 * Client-side proxy that implements a_2 by writing each call into a Parcel and sending it over the
 * binder named by the descriptor string.
 */
package com.google.android.gms.plus.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.bfn;
import com.google.android.gms.internal.bfp;

public final class b_2 extends bfn implements a_2 {
    b_2(IBinder binder) {
        super(binder, "com.google.android.gms.plus.internal.IPlusOneButtonCreator");
    }

    @Override
    public final com.google.android.gms.a.a_2 a(com.google.android.gms.a.a_2 context, int size, int annotation, String url, int width)
            throws RemoteException {
        // Arguments go out in a fixed order (context, size, annotation, url, width) as transaction
        // 1; the reply's strong binder is wrapped through a_2.a_3.a, and the reply Parcel is
        // recycled before returning.
        Parcel data = r_();
        bfp.a(data, context);
        data.writeInt(size);
        data.writeInt(annotation);
        data.writeString(url);
        data.writeInt(width);
        Parcel reply = a(1, data);
        com.google.android.gms.a.a_2 asInterface = com.google.android.gms.a.a_2.a_3.a(reply.readStrongBinder());
        reply.recycle();
        return asInterface;
    }
}
