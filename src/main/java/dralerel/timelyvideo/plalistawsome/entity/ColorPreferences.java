/*
 * Resolves app colours, by a numeric type, to hex strings that Color.parseColor can read. getColor
 * picks the resource default for types 1 to 11 and formats it as hex. It then returns the string
 * saved under "key_color_type_<type>" in default shared preferences, or that default when nothing
 * is saved. setColor writes a string to the same key, so a saved value overrides the default.
 * getColorNonNull adds a fallback for a value stored as an int under that key.
 */
package dralerel.timelyvideo.plalistawsome.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import dralerel.timelyvideo.plalistawsome.R;

public class ColorPreferences {

    /**
     * Example: a resource colour 0xFF3F51B5 is a negative int, and "%x" prints it as unsigned,
     * giving "#ff3f51b5", an ARGB string parseColor accepts.
     */
    public static String getColor(Context context, int colorType) {
        // Stays null for a type outside 1 to 11. Such a type returns null unless a string was
        // saved for it.
        String defaultColor = null;

        // Type to resource: 1 action bar, 2 title, 3 menu icon, 4 accent, 5 primary text, 6
        // secondary text, 7 background, 8 player button, 9 player text, 10 seek bar, 11 seek bar
        // thumb.
        switch (colorType) {
            case 1:
                defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_action_bar));
                Log.e("color", defaultColor + "");
                break;
            case 2:
                defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_title));
                Log.e("color", defaultColor + "");
                break;
            case 3:
                defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_menu_icon));
                Log.e("color", defaultColor + "");
                break;
            case 4:
                defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_accent));
                Log.e("color", defaultColor + "");
                break;
            case 5:
                defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_primary_text));
                Log.e("color", defaultColor + "");
                break;
            case 6:
                defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_secondary_text));
                Log.e("color", defaultColor + "");
                break;
            case 7:
                defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_background));
                Log.e("color", defaultColor + "");
                Log.e("color", defaultColor + "");
                break;
            case 8:
                defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_player_button));
                Log.e("color", defaultColor + "");
                break;
            case 9:
                defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_player_text));
                Log.e("color", defaultColor + "");
                break;
            case 10:
                defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_seek_bar));
                Log.e("color", defaultColor + "");
                break;
            case 11:
                defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_seek_bar_thumb));
                Log.e("color", defaultColor + "");
                break;
        }

        String color;
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // getString throws ClassCastException when the key holds a non-String, such as an int.
            // The catch below turns that case into null.
            color = sharedPreferences.getString("key_color_type_" + colorType, defaultColor);
        }
        catch (Exception exception) {
            // A caller gets null here. getColorNonNull recovers this case by reading the key as an
            // int.
            color = null;
        }

        return color;
    }

    /**
     * Same look-up and defaults as getColor, but never null: a colour stored as an int, as
     * NavMainActivity stores type 1, comes back formatted as the defaults are.
     */
    public static String getColorNonNull(Context context, int colorType) {
        String color = getColor(context, colorType);
        if (color == null) {
            // Reached only when getColor returned null. Example: an int 0xFFFF0000 stored under
            // the key comes back as "#ffff0000".
            int stored = PreferenceManager.getDefaultSharedPreferences(context).getInt("key_color_type_" + colorType, 0);
            color = String.format("#%1$x", stored);
        }
        return color;
    }


    public static void setColor(Context context, int colorType, String color) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a following getColor already sees the new string.
        editor.putString("key_color_type_" + colorType, color).apply();
    }
}
