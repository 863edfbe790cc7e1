/*
 * Checks the static file rules in FileUtils and the folder listing of MediaFileLister. Enclosed
 * runs each nested class with its own runner. Files needs only plain JUnit. Lister runs under
 * Robolectric because the listing takes its sort order and its audio switch from default shared
 * preferences, which each test writes before listing. Every test makes its files in its own
 * TemporaryFolder.
 */
package dralerel.timelyvideo.plalistawsome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dralerel.timelyvideo.plalistawsome.entity.MediaFileLister;
import dralerel.timelyvideo.plalistawsome.util.FileUtils;

@RunWith(Enclosed.class)
public class RulesTest {

    public static class Files {

        @Rule
        public TemporaryFolder tmp = new TemporaryFolder();

        @Test
        public void typesByExtension() throws Exception {
            // Codes depend only on the last extension, in any letter case: clip.MP4 and a.b.webm
            // both give 2, while no extension, or one outside the table such as avi, gives 0.
            assertEquals(2, FileUtils.getFileTypeByName("clip.MP4"));
            assertEquals(2, FileUtils.getFileTypeByName("a.b.webm"));
            assertEquals(3, FileUtils.getFileTypeByName("song.mp3"));
            assertEquals(4, FileUtils.getFileTypeByName("photo.jpg"));
            assertEquals(5, FileUtils.getFileTypeByName("notes.txt"));
            assertEquals(0, FileUtils.getFileTypeByName("clip.avi"));
            assertEquals(0, FileUtils.getFileTypeByName("README"));
            // getFileType looks at the file itself: a folder gives 1 even when named folder.mp4,
            // while a plain file named clip.mkv gives 2.
            assertEquals(1, FileUtils.getFileType(tmp.newFolder("folder.mp4")));
            assertEquals(2, FileUtils.getFileType(tmp.newFile("clip.mkv")));
        }

        @Test
        public void formatFileSizeAtUnitBorders() {
            // Units step by 1024 but change only above 1000 of the current unit: 1000 stays 1000.0
            // B, 1001 / 1024 = 0.98 rounds to 1.0 KB, and 1500 / 1024 = 1.46 gives 1.5 KB, always
            // with one decimal.
            assertEquals("0.0 B", FileUtils.formatFileSize(0));
            assertEquals("1000.0 B", FileUtils.formatFileSize(1000));
            assertEquals("1.0 KB", FileUtils.formatFileSize(1001));
            assertEquals("1.5 KB", FileUtils.formatFileSize(1500));
            // 1000000 / 1024 = 976.56 KB; 1024000 is exactly 1000 * 1024 and stays in KB, and one
            // byte more moves to MB.
            assertEquals("976.6 KB", FileUtils.formatFileSize(1000000));
            assertEquals("1000.0 KB", FileUtils.formatFileSize(1024000));
            assertEquals("1.0 MB", FileUtils.formatFileSize(1024001));
            // The same border holds for MB at 1000 * 1024^2 = 1048576000; GB is the last unit, so
            // 2^41 bytes shows as 2048.0 GB.
            assertEquals("1000.0 MB", FileUtils.formatFileSize(1048576000L));
            assertEquals("1.0 GB", FileUtils.formatFileSize(1048577000L));
            assertEquals("2048.0 GB", FileUtils.formatFileSize(2199023255552L));
        }

        @Test
        public void namesExtensionsAndReservedCharacters() {
            // Only the text after the last dot counts, lower-cased; a trailing dot gives an empty
            // string, and no dot or null gives null.
            assertEquals("gz", FileUtils.getExtension("a.TAR.GZ"));
            assertEquals("", FileUtils.getExtension("trail."));
            assertNull(FileUtils.getExtension("README"));
            assertNull(FileUtils.getExtension(null));

            // Only the last occurrence is replaced, so clip.mp4.mp4 loses a single suffix; a
            // missing target leaves the text as it is.
            assertEquals("a.b.c", FileUtils.replaceLast("a.b.b", "b", "c"));
            assertEquals("clip.mp4", FileUtils.replaceLast("clip.mp4.mp4", ".mp4", ""));
            assertEquals("clip", FileUtils.replaceLast("clip", ".mp4", ""));

            // Each of the nine reserved characters is enough on its own between ordinary letters;
            // the character is the assertion message, so a failure names it.
            for (String c : new String[]{"\"", "*", "/", ":", "<", ">", "?", "\\", "|"}) {
                assertTrue(c, FileUtils.hasInvalidChars("a" + c + "b"));
            }
            // Spaces, parentheses and dots are allowed.
            assertFalse(FileUtils.hasInvalidChars("my clip (1).final"));
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Lister {

        @Rule
        public TemporaryFolder tmp = new TemporaryFolder();

        private final Context context = RuntimeEnvironment.getApplication();

        @Test
        public void listsMediaInEachOfTheSixOrders() throws Exception {
            // Names a, b, C; oldest C, a, b; smallest b, C, a.
            long minute = 60000L;
            // Times are set one minute apart, so the date orders do not depend on the order the
            // files were written.
            long start = 1500000000000L;
            file("a.mp4", 3000, start + minute);
            file("b.3gp", 1000, start + 2 * minute);
            file("C.mkv", 2000, start);
            // Neither notes.txt nor the folder named folder.mp4 appears in any of the six orders.
            file("notes.txt", 5000, start);
            tmp.newFolder("folder.mp4");

            // Order values 0 to 5 are name ascending and descending, oldest and newest first,
            // smallest and largest first; name order ignores case, so C.mkv comes after b.3gp even
            // though C sorts before a in plain character order.
            String[][] orders = {
                    {"a.mp4", "b.3gp", "C.mkv"},
                    {"C.mkv", "b.3gp", "a.mp4"},
                    {"C.mkv", "a.mp4", "b.3gp"},
                    {"b.3gp", "a.mp4", "C.mkv"},
                    {"b.3gp", "C.mkv", "a.mp4"},
                    {"a.mp4", "C.mkv", "b.3gp"}};
            for (int order = 0; order < orders.length; order++) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("key_sort_files", order).commit();
                // The order number is the failure message, so a mismatch names its order.
                assertEquals("order " + order, Arrays.asList(orders[order]), names(tmp.getRoot()));
            }
        }

        @Test
        public void audioListedOnlyWhenMusicFileSettingIsOn() throws Exception {
            // A modified time of 0 leaves each file's own time; only membership is checked here.
            file("clip.mp4", 10, 0);
            file("song.mp3", 10, 0);

            assertEquals(Arrays.asList("clip.mp4"), names(tmp.getRoot()));
            // With key_music_file on, song.mp3 joins the list after clip.mp4; a folder that does
            // not exist yields an empty list rather than an error.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_music_file", true).commit();
            assertEquals(Arrays.asList("clip.mp4", "song.mp3"), names(tmp.getRoot()));
            assertTrue(names(new File(tmp.getRoot(), "missing")).isEmpty());
        }

        /**
         * Writes size zero bytes so the size orders have real lengths; a modified time of 0 or
         * less is left unset.
         */
        private void file(String name, int size, long modified) throws Exception {
            File file = new File(tmp.getRoot(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[size]);
            }
            if (modified > 0) {
                file.setLastModified(modified);
            }
        }

        /**
         * Reduces the lister's File results to their names, in the order returned, which is what
         * the tests compare.
         */
        private List<String> names(File dir) {
            List<String> names = new ArrayList<>();
            for (File f : MediaFileLister.listMediaFiles(context, dir.getPath())) {
                names.add(f.getName());
            }
            return names;
        }
    }
}
