/*
 * Test helpers that take the device's place for media: install registers the stub provider under
 * the media authority, and scan walks a folder, inserting each file and making every later
 * media-player open report a fixed duration. Call order matters because scan's inserts go through
 * the application's content resolver, which reaches the stub only once install has registered it.
 * Nothing is removed again, so a scan in one test leaves its rows for the rest of that test.
 */
package dralerel.timelyvideo.plalistawsome;

import android.content.ContentValues;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

import dralerel.timelyvideo.plalistawsome.stub.MediaStoreProvider;
import dralerel.timelyvideo.plalistawsome.util.FileUtils;

/**
 * Plays the device's part for a test or run: the media store on the "media" authority, filled
 * the way the media scanner would, and a duration for every media file for the media player.
 */
public class DeviceMedia {

    public static void install() {
        // Registers MediaStoreProvider under the "media" authority so that media-store content
        // URIs resolve to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Walks the folder recursively and inserts each file through FileUtils.insertIntoMediaStore,
     * which puts videos (mkv, 3gp, mp4, webm) into the video table and images (bmp, gif, jpeg,
     * jpg, png) into the images table; audio files go into the audio table. From then on every
     * file the media player opens, also one renamed later, plays for durationMs. Call install()
     * first.
     */
    public static void scan(File folder, final int durationMs) {
        // The anonymous provider ignores the source it is asked about and always answers with
        // durationMs and 0. It is installed again on each recursive call with the same value, so
        // every file, including one added or renamed after the scan, gets the same duration.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(durationMs, 0);
            }
        });
        // Taking the absolute file first makes the paths stored in the media store absolute, even
        // when folder was given as a relative path.
        File[] files = folder.getAbsoluteFile().listFiles();
        // listFiles returns null for a path that is not a readable directory, so a missing folder
        // simply adds nothing.
        if (files == null) {
            return;
        }
        // Sorting by path makes the order of inserts the same on every file system, since
        // listFiles gives no order of its own.
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, durationMs);
                continue;
            }
            FileUtils.insertIntoMediaStore(RuntimeEnvironment.getApplication(), file);
            // Files of type 3 also get a row in the audio table, holding nothing but their path.
            if (FileUtils.getFileType(file) == 3) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.DATA, file.getPath());
                RuntimeEnvironment.getApplication().getContentResolver()
                        .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
    }
}
