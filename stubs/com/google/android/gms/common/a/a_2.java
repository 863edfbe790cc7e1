// Stand-in for Play services' image record: a version, an image Uri and its width and height.
package com.google.android.gms.common.a;

import android.net.Uri;

public final class a_2 {

    public final int versionCode;
    public final Uri uri;
    public final int width;
    public final int height;

    public a_2(int versionCode, Uri uri, int width, int height) {
        this.versionCode = versionCode;
        this.uri = uri;
        this.width = width;
        this.height = height;
    }
}
