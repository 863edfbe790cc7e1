/*
 * Robolectric tests of NavMainActivity's folder browser, driven by real files. The file helper
 * writes zero-filled files under a temporary folder, DeviceMedia.scan puts them into the stub
 * media store, Fixtures.grantPermissions lets the activity read them, and start builds the
 * activity and idles the looper. The helpers tap, ok and dialog each idle the main looper, because
 * lists load and dialog fragments appear only after posted work runs. Dialogs are found by
 * fragment tag, which equals the text of a string resource, so a test names a dialog by the
 * resource id of its title string.
 */
package dralerel.timelyvideo.plalistawsome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import dralerel.timelyvideo.plalistawsome.browser.FileBrowserFragment;

import dralerel.timelyvideo.plalistawsome.playeractivity.NavMainActivity;
import dralerel.timelyvideo.plalistawsome.playeractivity.PlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class FolderBrowserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Default preferences of the test application; settings keys such as key_sort_files are
     * written here before start, because the activity reads them when it opens or reloads.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        Fixtures.freshProcess();
        // The provider must be in place before any scan in the test inserts rows.
        DeviceMedia.install();
    }

    // Video folders from the media store, without Ringtones and the hidden one, with counts.
    @Test
    public void folderListShowsVideoFoldersWithPlayableCounts() throws Exception {
        // Movies counts 3 because the mp3 is counted alongside the two videos and the txt is not;
        // the Ringtones, Notifications and dot folders are expected to be left out.
        file("Movies/a.mp4", 10);
        file("Movies/b.mkv", 10);
        file("Movies/song.mp3", 10);
        file("Movies/notes.txt", 10);
        file("Camera/c.mp4", 10);
        file("Ringtones/r.mp4", 10);
        file("Notifications/n.mp4", 10);
        file(".secret/s.mp4", 10);
        DeviceMedia.scan(tmp.getRoot(), 1000);
        Fixtures.grantPermissions();

        ListView list = list(start());

        // Folder rows come in name order, Camera before Movies.
        assertEquals(Arrays.asList("Camera", "Movies"), names(list));
        assertEquals("1 items", row(list, 0));
        assertEquals("3 items", row(list, 1));
        // Both rows are laid out on the screen below the toolbar.
        assertEquals(2, list.getChildCount());
        // The second row's bottom lying within the list's height shows both rows are visible and
        // none is pushed off screen.
        assertTrue(list.getChildAt(1).getBottom() <= list.getHeight());
    }

    @Test
    public void audioFilterListsTheFoldersOfAudioFiles() throws Exception {
        file("Movies/a.mp4", 10);
        file("Music/song.mp3", 10);
        DeviceMedia.scan(tmp.getRoot(), 1000);
        Fixtures.grantPermissions();
        NavMainActivity activity = start();

        // The filter settings are public statics read on reload, so setting them and selecting
        // action_reload lists only folders that hold audio, and Movies drops out.
        FileBrowserFragment.filterEnabled = true;
        FileBrowserFragment.mediaType = "Audio";
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_reload));
        assertEquals(Arrays.asList("Music"), names(list(activity)));
    }

    // A turned screen is recreated with its list and stays open.
    @Test
    public void recreatedScreenStaysOpenWithItsList() throws Exception {
        file("Movies/a.mp4", 10);
        DeviceMedia.scan(tmp.getRoot(), 1000);
        Fixtures.grantPermissions();
        ActivityController<NavMainActivity> controller = Robolectric.buildActivity(NavMainActivity.class).setup();

        // The idle after recreate lets the rebuilt activity finish loading its list before the
        // list is read.
        controller.recreate();
        idle();
        assertFalse(controller.get().isFinishing());
        assertEquals(Arrays.asList("Movies"), names(list(controller.get())));
    }

    @Test
    public void hiddenFolderListedWhenSettingIsOnAndVanishedFilesSkipped() throws Exception {
        file(".secret/s.mp4", 10);
        File gone = file("Gone/g.mp4", 10);
        DeviceMedia.scan(tmp.getRoot(), 1000);
        // Deleting after the scan leaves a store row whose file is gone; Gone must not appear, so
        // the listing checks files exist.
        gone.delete();
        Fixtures.grantPermissions();
        // key_hidden_folder set to true lets the dot folder into the list.
        prefs.edit().putBoolean("key_hidden_folder", true).commit();

        assertEquals(Arrays.asList(".secret"), names(list(start())));
    }

    // Missing permissions bring the grant dialog, whose OK asks for them.
    @Test
    public void missingPermissionsShowGrantDialogWhoseOkRequestsThem() {
        // No permissions are granted in this test, so start finds them missing and shows the grant
        // dialog.
        NavMainActivity activity = start();

        ok(dialog(activity, R.string.permission_grant));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 2 is the one deniedPermissionsShowErrorWhoseOkCloses feeds back; the
        // requested permissions are checked in this order.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
    }

    // A folder's media files in the sort setting's order, with "mm:ss / size", Back, play.
    @Test
    public void tappingFolderListsSortedFilesAndTappingFileOpensPlayer() throws Exception {
        file("Movies/a.mp4", 10);
        file("Movies/b.mp4", 10);
        File c = file("Movies/c.webm", 1500);
        // 754000 ms is 12 minutes and 34 seconds, which the row shows as 12:34; c.webm's 1500
        // bytes show as 1.5 KB.
        DeviceMedia.scan(tmp.getRoot(), 754000);
        Fixtures.grantPermissions();
        // Sort setting 1 must put c.webm first, then b.mp4, then a.mp4.
        prefs.edit().putInt("key_sort_files", 1).commit();
        NavMainActivity activity = start();
        ListView list = list(activity);

        tap(list, 0);
        assertEquals(Arrays.asList("c.webm", "b.mp4", "a.mp4"), names(list));
        // Binding a row once and then idling lets the duration read finish, so the row bound
        // afterwards carries the time.
        row(list, 0);
        idle();
        assertEquals("12:34 / 1.5 KB", row(list, 0));

        tap(list, 0);
        // Tapping a file starts PlayerActivity with the file's absolute path in key_file_path.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(c.getPath(), started.getStringExtra("key_file_path"));

        // Back inside a folder returns the same ListView to the folder list instead of leaving the
        // activity.
        activity.onBackPressed();
        assertEquals(Arrays.asList("Movies"), names(list));
        assertFalse(activity.isFinishing());
    }

    // A row bound again shows nothing of the file it showed before.
    @Test
    public void recycledRowDropsTheEarlierFilesIconAndDate() throws Exception {
        file("Movies/a.mp3", 10);
        file("Movies/b.mp4", 10);
        // key_music_file set to true lists the mp3 as well, so the folder has two rows whose views
        // can be reused.
        prefs.edit().putBoolean("key_music_file", true).commit();
        NavMainActivity activity = openMovies();
        ListView list = list(activity);

        // Binding row 0, the mp3, and then reusing its view for row 1 checks that the second
        // binding clears the thumbnail left by the first.
        View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, row, list);
        assertNull(((ImageView) row.findViewById(R.id.file_thumbnail)).getDrawable());

        // After Back the adapter holds folders, and rebinding the same view for a folder must
        // leave its date line empty.
        activity.onBackPressed();
        list.getAdapter().getView(0, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.file_last_modified)).getText().toString());
    }

    // The player that reads a duration is released also when the file can't be opened or prepared.
    @Test
    public void durationPlayerReleasedWhenFileFailsToOpenOrPrepare() throws Exception {
        File broken = file("Movies/broken.mp4", 10);
        File stalled = file("Movies/stalled.mp4", 10);
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer created while the folder loads, so that each one
        // can be checked for release afterwards.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        // broken throws IOException when its data source is set; stalled gets a preparation delay
        // of -1, which in ShadowMediaPlayer means its prepare never completes by itself.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()), new IOException());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stalled.getPath()), new ShadowMediaPlayer.MediaInfo(1000, -1));
        openMovies();

        assertFalse(players.isEmpty());
        for (ShadowMediaPlayer player : players) {
            // Raising an error on a player still preparing drives the failed-prepare path; every
            // player, whether it failed, stalled or worked, must end in END, the released state.
            if (player.getState() == ShadowMediaPlayer.State.PREPARING) {
                player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    // Edit > Rename offers the name without extension and keeps the extension.
    @Test
    public void renameOffersNameWithoutExtensionAndKeepsExtension() throws Exception {
        File clip = file("Movies/clip.mp4", 10);
        file("Movies/Encore.MKV", 10);
        NavMainActivity activity = openMovies();

        // The input dialog opens with the name without ".mp4".
        DialogFragment input = startRename(activity);
        EditText text = input.getDialog().findViewById(R.id.edit_text);
        assertEquals("clip", text.getText().toString());
        text.setText("trip");
        ok(input);

        assertFalse(clip.exists());
        // Only the base name is replaced and ".mp4" is added back, so clip.mp4 becomes trip.mp4.
        assertTrue(new File(clip.getParentFile(), "trip.mp4").exists());
        // The list is reloaded in name order, and capital E sorts before lowercase t.
        assertEquals(Arrays.asList("Encore.MKV", "trip.mp4"), names(list(activity)));

        // An extension in capitals is taken off and kept as written.
        input = startRename(activity);
        assertEquals("Encore", ((EditText) input.getDialog().findViewById(R.id.edit_text)).getText().toString());
        // Confirming the unchanged name "Encore" brings up the error dialog, which ok closes
        // before the next rename.
        ok(input);
        ok(dialog(activity, R.string.error));
        input = startRename(activity);
        ((EditText) input.getDialog().findViewById(R.id.edit_text)).setText("Grand Finale");
        ok(input);
        // Spaces in the new name are kept and the capital extension stays as it was written.
        assertEquals(Arrays.asList("Grand Finale.MKV", "trip.mp4"), names(list(activity)));
    }

    // Edit > Delete, confirmed, removes the file and reloads the list.
    @Test
    public void deleteRemovesFileAndReloadsList() throws Exception {
        File clip = file("Movies/clip.mp4", 10);
        file("Movies/keep.mp4", 10);
        NavMainActivity activity = openMovies();
        ListView list = list(activity);

        // Long press on row 0, row 1 of the Edit list (Delete), then OK on the confirm dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        tap(dialog(activity, R.string.edit).getDialog().findViewById(R.id.list_view), 1);
        ok(dialog(activity, R.string.edit_delete));

        assertFalse(clip.exists());
        // The same ListView now holds only keep.mp4, so the list was reloaded after the delete.
        assertEquals(Arrays.asList("keep.mp4"), names(list));
    }

    @Test
    public void renameRejectsBadAndExistingNames() throws Exception {
        File clip = file("Movies/clip.mp4", 10);
        file("Movies/taken.mp4", 10);
        NavMainActivity activity = openMovies();

        // Both an empty name and a name containing a slash bring the bad-name dialog; ok closes it
        // so that the next attempt starts clean.
        for (String bad : new String[]{"", "a/b"}) {
            DialogFragment input = startRename(activity);
            ((EditText) input.getDialog().findViewById(R.id.edit_text)).setText(bad);
            ok(input);
            ok(dialog(activity, R.string.bad_file_name));
        }
        DialogFragment input = startRename(activity);
        ((EditText) input.getDialog().findViewById(R.id.edit_text)).setText("taken");
        ok(input);
        DialogFragment error = dialog(activity, R.string.error);
        // A name already taken brings the general error dialog with the file_same_name message,
        // and clip.mp4 is left as it was.
        assertEquals(activity.getString(R.string.file_same_name),
                ((TextView) error.getDialog().findViewById(android.R.id.message)).getText().toString());

        assertTrue(clip.exists());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesAndBackInFolderReturnsToList() throws Exception {
        file("Movies/clip.mp4", 10);
        NavMainActivity activity = openMovies();

        // The first Back leaves the folder for the folder list and shows no toast.
        activity.onBackPressed();
        assertEquals(Arrays.asList("Movies"), names(list(activity)));
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.tap_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After 2000 ms the first press no longer counts, so this press only shows the toast
        // again; 1900 ms later falls within the wait, so the next press finishes the activity.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reviewRequestShownOnceWhenStoredCountIsFive() throws Exception {
        Fixtures.grantPermissions();
        // Each row holds the stored count, whether the review dialog is expected (1) and the count
        // after start: 4 becomes 5 with no dialog, 5 shows it and becomes 6, and 11 stays 11.
        int[][] storedShownNext = {{4, 0, 5}, {5, 1, 6}, {11, 0, 11}};
        for (int[] c : storedShownNext) {
            // freshProcess runs for every simulated launch so that no fragment from the previous
            // launch is reused.
            Fixtures.freshProcess();
            prefs.edit().putInt("key_start_count", c[0]).commit();
            NavMainActivity activity = start();
            DialogFragment review = dialog(activity, R.string.review_request);
            assertEquals(c[1] == 1, review != null);
            assertEquals(c[2], prefs.getInt("key_start_count", 0));
            if (review != null) {
                ok(review);
                Intent store = shadowOf(activity).getNextStartedActivity();
                // OK on the review dialog opens the store page for this app's own package.
                assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
            }
        }
    }

    @Test
    public void longBackAsksToQuitAndOkFinishes() {
        Fixtures.grantPermissions();
        NavMainActivity activity = start();

        // onKeyLongPress must return true for Back, consuming the long press.
        assertTrue(activity.onKeyLongPress(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        DialogFragment quit = dialog(activity, R.string.quit_app);
        ((AlertDialog) quit.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ok(dialog(activity, R.string.quit_app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionsShowErrorWhoseOkCloses() {
        NavMainActivity activity = start();
        // The result is fed in directly with request code 2; one denied permission is enough to
        // bring the error dialog, whose OK finishes the activity.
        activity.onRequestPermissionsResult(2,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        ok(dialog(activity, R.string.error));
        assertTrue(activity.isFinishing());
    }

    /**
     * Writes size zero bytes at path under the temporary root, making parent folders first; the
     * contents don't matter because DeviceMedia supplies the durations.
     */
    private File file(String path, int size) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Taps row 0, which these tests set up to be Movies, the only folder that holds files.
     */
    private NavMainActivity openMovies() {
        DeviceMedia.scan(tmp.getRoot(), 1000);
        Fixtures.grantPermissions();
        NavMainActivity activity = start();
        tap(list(activity), 0);
        return activity;
    }

    // Long press on the first file, then Edit > Rename; gives the input dialog.
    private static DialogFragment startRename(Activity activity) {
        ListView list = list(activity);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        tap(dialog(activity, R.string.edit).getDialog().findViewById(R.id.list_view), 0);
        return dialog(activity, R.string.edit_rename);
    }

    private static NavMainActivity start() {
        NavMainActivity activity = Robolectric.buildActivity(NavMainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.list_view);
    }

    /**
     * Idles first so that pending fragment transactions have run; returns null when no fragment
     * has that tag, which the review test relies on.
     */
    private static DialogFragment dialog(Activity activity, int tag) {
        idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(activity.getString(tag));
    }

    private static void ok(DialogFragment dialog) {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Passes a freshly built row view and uses the position as the id too.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * Each adapter item is a File, and only its last path part is kept.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((File) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    // The row's size line: "N items" for a folder, "mm:ss / size" for a file.
    private static String row(ListView list, int position) {
        // Builds a new row view instead of reading the one on screen, so the text reflects the
        // data bound at this moment.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.file_size))
                .getText().toString();
    }
}
