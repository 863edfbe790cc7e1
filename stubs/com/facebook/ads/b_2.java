// Stand-in for Facebook Audience Network's AdChoices view of a native ad: an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class b_2 extends View {

    public b_2(Context context, n nativeAd, boolean expandable) {
        super(context);
    }
}
