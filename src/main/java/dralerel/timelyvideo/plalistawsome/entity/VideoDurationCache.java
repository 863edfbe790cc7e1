/*
 * Caches video durations as "mm:ss" strings in default shared preferences, under
 * "key_video_duration_" plus the file path. getDuration returns the cached string at once. On a
 * miss it starts an asynchronous MediaPlayer prepare, whose callback stores the duration, and
 * returns an empty string. A later call for the same path then finds the value. Each player is
 * released after it reports the duration or an error.
 */
package dralerel.timelyvideo.plalistawsome.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class VideoDurationCache {

    public static String getDuration(final Context context, final String path) {
        String duration = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("key_video_duration_" + path, null);

        // The first call for a path always returns "". The real value appears only after
        // onPrepared runs.
        if (duration == null) {
            loadDuration(context, path);
            duration = "";
        }
        return duration;
    }

    private static void loadDuration(final Context context, final String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        File file = new File(path);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    int duration = mediaPlayer.getDuration();
                    // Example: 125,000 ms gives 125 s, seconds 125 − 2·60 = 5 and minutes 2 − 0 =
                    // 2, so "02:05". Whole hours are not shown, so 3,725,000 ms also gives
                    // "02:05".
                    int videoLengthSeconds = (duration / 1000) - ((duration /
                            1000 / 60) *
                            60);
                    int videoLengthMinutes = (duration / 1000 /
                            60) - ((duration / 1000 /
                            60 / 60) * 60);

                    SharedPreferences.Editor editor = preferences.edit();
                    // Locale.US keeps ASCII digits whatever the device locale is.
                    editor.putString("key_video_duration_" + path, String.format(Locale.US,
                            "%02d:%02d", videoLengthMinutes, videoLengthSeconds)).apply();

                    mediaPlayer.release();
                }
            });
            // A file that fails to prepare releases its player too.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    mediaPlayer.release();
                    // Returning true marks the error as handled.
                    return true;
                }
            });
        }
        catch (IOException exception) {
            exception.printStackTrace();
            // When setDataSource fails, no callback will come, so the player is released here and
            // nothing is cached. A later call tries again.
            mediaPlayer.release();
        }
    }
}
