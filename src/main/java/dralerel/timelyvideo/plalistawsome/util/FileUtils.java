/*
 * Static helpers for files shown in the app. getFileType sorts a File into an int code, taking
 * directories first and otherwise going by the lower-cased extension through getExtension and
 * getTypeByExtension. insertIntoMediaStore uses that code to pick the media store table. Other
 * helpers format byte counts for display, edit and check file names, and return drawables
 * recolored with a color from preferences. No state is kept between calls.
 */
package dralerel.timelyvideo.plalistawsome.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

import dralerel.timelyvideo.plalistawsome.R;
import dralerel.timelyvideo.plalistawsome.entity.ColorPreferences;

public class FileUtils {

    /**
     * Type codes returned by getFileType; getTypeByExtension also returns 3 and 5 inline and 0 for
     * unlisted extensions, so callers must compare against the values actually returned.
     */
    public final static int DIRECTORY_TYPE = 1;
    public final static int VIDEO_TYPE = 2;
    public final static int IMAGE_TYPE = 4;

    public static int getFileType(File file) {
        // A directory gets DIRECTORY_TYPE whatever its name, so a folder called clips.mp4 is never
        // classed as video.
        return file.isDirectory() ? DIRECTORY_TYPE : getFileTypeByName(file.getName());
    }

    public static Drawable getThemedDrawable(Context context,int id){
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        Resources r = context.getResources();
        // Color stored under key_color_type_1 in the default shared preferences, falling back to
        // the default_action_bar resource color when nothing was saved.
        int color = sPref.getInt("key_color_type_1", r.getColor(R.color.default_action_bar));

        Drawable drawable = context.getResources().getDrawable(id);
        if(drawable!=null) {
            // SRC_IN keeps the drawable's own alpha shape and fills it with the chosen color.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    public static Drawable getTintedDrawable(Context context, int id, int colorType){
        String color = ColorPreferences.getColorNonNull(context, colorType);

        Drawable drawable = context.getResources().getDrawable(id);
        if(drawable!=null) {
            // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
            // color.
            drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    public static String formatFileSize(long size) {
        String hrSize;

        float bytes = size;
        // Each unit divides by 1024 but the checks below compare with 1000, so 1010 bytes gives
        // 0.986 KB and prints as 1.0 KB; 5,000,000 bytes gives 4882.8 KB, then 4.77 MB, printed as
        // 4.8 MB.
        float kilobytes = size/1024.0f;
        float megabytes = ((size/1024.0f)/1024.0f);
        float gigabytes = (((size/1024.0f)/1024.0f)/1024.0f);

        if (bytes > 1000) {
            hrSize = bytes > 1000 ? (kilobytes > 1000 ? (megabytes > 1000 ? String.format(Locale.US,"%.1f ", gigabytes) + "GB" : String.format(Locale.US,"%.1f ", megabytes) + "MB") : String.format(Locale.US,"%.1f ", kilobytes) + "KB") : String.format(Locale.US,"%.1f ", bytes) + "B";
        } else {
            // Up to 1000 bytes keeps the B unit with one decimal, so 512 prints as 512.0 B;
            // Locale.US keeps the decimal separator a dot on every device.
            hrSize = String.format(Locale.US,"%.1f ", bytes) + "B";
        }
        return hrSize;
    }
    public static String getExtension(String name) {
        if (name == null) {
            return null;
        }

        // lastIndexOf takes only the final suffix: movie.BACKUP.MP4 gives mp4, README gives null,
        // and a trailing dot as in name. gives an empty string, which getTypeByExtension maps to
        // 0.
        int dot = name.lastIndexOf(".");
        return dot >= 0 ? name.substring(dot + 1).toLowerCase() : null;
    }

    public static String replaceLast(String string, String toReplace, String replacement) {
        // Replaces only the last match, so replaceLast("a.b.c", ".", "-") gives a.b-c; with no
        // match the input comes back unchanged, and an empty toReplace is found at the end, so the
        // replacement is appended.
        int pos = string.lastIndexOf(toReplace);

        return (pos > -1) ? string.substring(0, pos)
                + replacement + string.substring(pos + toReplace.length(),
                string.length()) : string;
    }

    /**
     * Only VIDEO_TYPE goes to the video table and IMAGE_TYPE to the images table. All other types
     * leave the media store untouched.
     */
    public static void insertIntoMediaStore(Context context, File file) {
        // Directories come back as DIRECTORY_TYPE here, so they fall through both branches.
        int type = FileUtils.getFileType(file);
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        if (type == FileUtils.VIDEO_TYPE) {
            // Only the file path column is filled in, and the resolver insert runs on the calling
            // thread.
            values.put(MediaStore.Video.Media.DATA, file.getPath());
            resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        else if (type == FileUtils.IMAGE_TYPE) {
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    public static boolean hasInvalidChars(String name) {
        // Checks nine reserved characters and stops at the first one found; an empty name returns
        // false and a null name throws NullPointerException from contains.
        String[] reservedChars = {"\"", "*", "/", ":", "<", ">", "?", "\\", "|"};
        boolean hasChars = false;
        for (String reservedChar : reservedChars) {
            if (name.contains(reservedChar)) {
                hasChars = true;
                break;
            }
        }
        return hasChars;
    }

    public static int getFileTypeByName(String fileName) {
        // A null name gives a null extension and so type 0.
        return getTypeByExtension(getExtension(fileName));
    }

    // Maps a lower-case extension to its type code; 0 when the extension is not listed.
    @SuppressLint("PrivateResource")
    public static int getTypeByExtension(String extension) {
        int type = 0;

        // The switch is case-sensitive, so an uppercase extension passed in directly rather than
        // through getExtension returns 0.
        if (extension != null) {
            switch (extension) {
                case "mkv":
                case "3gp":
                case "mp4":
                case "webm":
                    type = VIDEO_TYPE;
                    break;

                case "aac":
                case "imy":
                case "m4a":
                case "mid":
                case "mp3":
                case "ogg":
                case "ota":
                case "rtttl":
                case "rtx":
                case "wav":
                case "xmf":
                    // Code 3 has no named constant in this class.
                    type = 3;
                    break;

                case "csv":
                case "doc":
                case "docm":
                case "docx":
                case "eml":
                case "log":
                case "odp":
                case "ods":
                case "odt":
                case "pdf":
                case "pps":
                case "ppsm":
                case "ppsx":
                case "ppt":
                case "pptm":
                case "pptx":
                case "rtf":
                case "txt":
                case "xls":
                case "xlsm":
                    // Code 5 likewise has no named constant.
                    type = 5;
                    break;

                case "bmp":
                case "gif":
                case "jpeg":
                case "jpg":
                case "png":
                    type = IMAGE_TYPE;
                    break;

                default:
                    break;
            }
        }
        return type;
    }
}
