// Stand-in for Play services' parcel reader: reads the tagged fields of a parcelled object.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Each field starts with a header int: the low 16 bits are the field id, the high 16 bits the
 * field's size in bytes, or 0xFFFF when the size follows as the next int. An object starts with a
 * header of id 0x4F45 whose size covers all its fields.
 */
public final class vr {

    private static final int OBJECT_HEADER = 0x4F45;

    /**
     * Thrown when a parcel does not hold what the reader expects.
     */
    public static class ParseException extends RuntimeException {
        public ParseException(String message, Parcel parcel) {
            super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }

    private vr() {
    }

    private static int size(Parcel parcel, int header) {
        if ((header & 0xFFFF0000) != 0xFFFF0000) {
            return header >>> 16;
        }
        return parcel.readInt();
    }

    /**
     * Reads the object header and returns the position where the object ends.
     */
    public static int a(Parcel parcel) {
        int header = parcel.readInt();
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if ((header & 0xFFFF) != OBJECT_HEADER) {
            throw new ParseException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        }
        int end = start + size;
        if (size < 0 || end > parcel.dataSize()) {
            throw new ParseException("Size read is invalid start=" + start + " end=" + end, parcel);
        }
        return end;
    }

    /**
     * Reads an int field.
     */
    public static int d(Parcel parcel, int header) {
        int size = size(parcel, header);
        if (size != 4) {
            throw new ParseException("Expected size 4 got " + size + " (0x" + Integer.toHexString(size) + ")", parcel);
        }
        return parcel.readInt();
    }

    /**
     * Reads a parcelable field with the creator; an empty field gives null.
     */
    public static <T> T a(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = size(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    /**
     * Skips a field.
     */
    public static void b(Parcel parcel, int header) {
        int size = size(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /**
     * Checks that reading stopped exactly at the object's end.
     */
    public static void t(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new ParseException("Overread allowed size end=" + end, parcel);
        }
    }
}
