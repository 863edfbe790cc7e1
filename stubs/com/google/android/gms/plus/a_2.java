// Stand-in for Play services' local +1 button: a "+1" box whose height follows its size code.
package com.google.android.gms.plus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Size codes: 0 small (15 dp high), 1 medium (20 dp), 2 tall (60 dp), 3 standard (24 dp); any
 * other code is drawn as standard.
 */
public class a_2 extends FrameLayout {

    private final int size;

    public a_2(Context context, int size) {
        super(context);
        this.size = size;

        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.WHITE);
        box.setStroke(dp(1), Color.LTGRAY);
        box.setCornerRadius(dp(3));

        TextView label = new TextView(context);
        label.setText("+1");
        label.setGravity(Gravity.CENTER);
        label.setPadding(dp(6), 0, dp(6), 0);
        label.setBackground(box);
        addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(heightDp(size))));
    }

    public int getSize() {
        return size;
    }

    private static int heightDp(int size) {
        switch (size) {
            case 0:
                return 15;
            case 1:
                return 20;
            case 2:
                return 60;
            default:
                return 24;
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
