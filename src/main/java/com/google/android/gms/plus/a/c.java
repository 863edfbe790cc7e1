/*
 * Builds a plus-one button View through an a_2 obtained via the superclass d, whose constructor is
 * given an implementation class name. a(IBinder) turns a binder into an a_2, using the in-process
 * object when queryLocalInterface finds one and a b_2 proxy otherwise. The static a(...) calls
 * through that a_2 and falls back to a locally built com.google.android.gms.plus.a_2 on any
 * exception.
 */
package com.google.android.gms.plus.a;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.view.View;

import com.google.android.gms.a.d;

public final class c extends d {
    private static final c a = new c();

    private c() {
        super("com.google.android.gms.plus.plusone.PlusOneButtonCreatorImpl");
    }

    @Override
    protected final Object a(IBinder binder) {
        a_2 plusOneButtonCreator;
        // A null binder yields null rather than a proxy.
        if (binder == null) {
            plusOneButtonCreator = null;
        } else {
            IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.plus.internal.IPlusOneButtonCreator");
            plusOneButtonCreator = queryLocalInterface instanceof a_2 ? (a_2) queryLocalInterface : new b_2(binder);
        }
        return plusOneButtonCreator;
    }

    public static View a(Context context, int size, int annotation, String url, int width) {
        View wrapperCreate;
        try {
            // Throwing here sends a null url into the catch block, so it gets the fallback view.
            if (url == null) {
                throw new NullPointerException();
            }
            wrapperCreate = (View) com.google.android.gms.a.c.a(((a_2) a.a(context)).a(com.google.android.gms.a.c.a(context), size, annotation, url, width));
        } catch (Exception e) {
            wrapperCreate = new com.google.android.gms.plus.a_2(context, size);
        }
        return wrapperCreate;
    }
}
