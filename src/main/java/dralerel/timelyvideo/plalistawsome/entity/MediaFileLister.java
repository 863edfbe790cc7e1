/*
 * Lists the media files directly inside one directory, without descending into subdirectories, and
 * sorts them by a saved preference. A file is kept when FileUtils reports it as video. A file of
 * type 3 is also kept, but only when "key_music_file" is on, which defaults to off. The list is
 * sorted in place by "key_sort_files": name ascending or descending, modified time oldest or
 * newest first, or size smallest or largest first. A path that is not a readable directory, or
 * that holds no files, yields an empty list rather than null.
 */
package dralerel.timelyvideo.plalistawsome.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import dralerel.timelyvideo.plalistawsome.util.FileUtils;

public class MediaFileLister {

    public static List<File> listMediaFiles(final Context context, String path) {
        // listFiles returns null when the path is not a directory or cannot be read. That case is
        // sent to the else branch below.
        File[] files = new File(path).listFiles();
        // only accepts video and music files
        List<File> mediaFiles = new ArrayList<>();
        List<File> selectedMediaFiles;
        // if music files are enabled
        boolean includeMusic = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("key_music_file",
                        false);

        if ((files != null) && (files.length > 0)) {
            for (File f : files) {
                int fileType = FileUtils.getFileType(f);
                if (fileType == FileUtils.VIDEO_TYPE) {
                    mediaFiles.add(f);
                }
                else if (includeMusic && (fileType == 3)) {
                    mediaFiles.add(f);
                }
            }
            // Both variables refer to the same list, so the sort below reorders the list that is
            // returned.
            selectedMediaFiles = mediaFiles;

            Collections.sort(mediaFiles, new Comparator() {
                // The sort preference is read once, when the comparator is created, and used for
                // every comparison in this sort.
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                final int sortOrder = preferences.getInt("key_sort_files",
                        0);

                @Override
                public int compare(Object o1, Object o2) {
                    return compareFiles((File) o1, (File) o2);
                }

                public int compareFiles(File f1, File f2) {
                    int comparison;
                    switch (sortOrder) {
                        // Orders 0 and 1 compare names ignoring case; order 1 swaps the operands
                        // to reverse the result.
                        case 0:
                            comparison = f1.getName().compareToIgnoreCase(f2.getName());
                            break;
                        case 1:
                            comparison = f2.getName().compareToIgnoreCase(f1.getName());
                            break;
                        case 2:
                            final String OLD_NEW = "yyyy/MM/dd kk:mm";
                            // Timestamps are compared as year-first formatted strings, so text
                            // order follows time order to the minute. Two files changed in the
                            // same minute compare equal and keep their listed order, since the
                            // sort is stable.
                            comparison = ((String) (DateFormat.format(OLD_NEW,
                                    f1.lastModified()))).compareToIgnoreCase(((String) (DateFormat.format(OLD_NEW,
                                    f2.lastModified()))));
                            break;
                        case 3:
                            final String NEW_OLD = "yyyy/MM/dd kk:mm";
                            comparison = ((String) (DateFormat.format(NEW_OLD,
                                    f2.lastModified()))).compareToIgnoreCase(((String) (DateFormat.format(NEW_OLD,
                                    f1.lastModified()))));
                            break;
                        case 4:
                            // Sizes are compared in whole thousands of bytes. Example: files of
                            // 1999 and 1000 bytes both give 1, so they compare equal. Order 5
                            // swaps the operands for largest first.
                            comparison = (int) ((f1.length() / 1000L) -
                                    (f2.length() / 1000L));
                            break;
                        case 5:
                            comparison = (int) ((f2.length() / 1000L) -
                                    (f1.length() / 1000L));
                            break;
                        default:
                            // Any order value outside 0 to 5 falls back to name ascending.
                            comparison = f1.getName().compareToIgnoreCase(f2.getName());
                    }
                    return comparison;
                }
            });
        }
        else {
            // An unreadable or empty directory gives the empty list created above.
            selectedMediaFiles = mediaFiles;
        }
        return selectedMediaFiles;
    }
}
