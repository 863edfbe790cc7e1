/*
 * Stand-in for material-dialogs' CircleView: only shiftColorDown, which gives a darker shade of a
 * colour (its HSV value scaled by 0.9, alpha kept).
 */
package com.afollestad.materialdialogs.color;

import android.graphics.Color;

public class CircleView {

    public static int shiftColorDown(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.9f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
