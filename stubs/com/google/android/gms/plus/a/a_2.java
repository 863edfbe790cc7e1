// Stand-in for Play services' +1 button creator interface.
package com.google.android.gms.plus.a;

import android.os.IInterface;
import android.os.RemoteException;

public interface a_2 extends IInterface {

    /**
     * Makes the remote +1 view for the wrapped context; the view comes back wrapped.
     */
    com.google.android.gms.a.a_2 a(com.google.android.gms.a.a_2 context, int size, int annotation, String url, int width)
            throws RemoteException;
}
