/*
 * Rebuilds an a_2 object from a Parcel by reading tagged fields while the data position is below
 * the end offset from vr.a. Fields 1, 3 and 4 are ints and field 2 is a Uri read with Uri.CREATOR;
 * a field that never appears keeps 0 or null when a_2 is constructed.
 */
package com.google.android.gms.common.a;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.vr;

public final class b_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Uri uri = null;
        int end = vr.a(parcel);
        int intField4 = 0;
        int intField3 = 0;
        int intField1 = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only the low 16 bits of each header pick the field, so a header of 0x00040003
            // selects field 3.
            switch (65535 & readInt) {
                case 1:
                    intField1 = vr.d(parcel, readInt);
                    break;
                case 2:
                    uri = vr.a(parcel, readInt, Uri.CREATOR);
                    break;
                case 3:
                    intField3 = vr.d(parcel, readInt);
                    break;
                case 4:
                    intField4 = vr.d(parcel, readInt);
                    break;
                default:
                    vr.b(parcel, readInt);
                    break;
            }
        }
        vr.t(parcel, end);
        return new a_2(intField1, uri, intField3, intField4);
    }

    @Override
    public final Object[] newArray(int size) {
        return new a_2[size];
    }
}
