/*
 * Drives PlayerActivity end to end under Robolectric over three empty files, a.mp4, b.mp4 and
 * c.mp4, that setUp registers with DeviceMedia. The tests check playback controls, dialogs, the
 * playlist screen, view intents and time readouts, mostly through PlayerFragment.getInstance().
 * The main looper is paused, so every step that posts work is followed by idle, which advances the
 * fake clock and runs what falls due. Tests that wait on timers idle for exact spans. Every test
 * but one calls Fixtures.grantPermissions() before opening the player; without it the player shows
 * an error instead of playing.
 */
package dralerel.timelyvideo.plalistawsome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dralerel.timelyvideo.plalistawsome.browser.PlayerFragment;
import dralerel.timelyvideo.plalistawsome.entity.NotificationService;
import dralerel.timelyvideo.plalistawsome.playeractivity.PlayerActivity;
import dralerel.timelyvideo.plalistawsome.playeractivity.PlaylistActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Application shared by the intents, preferences and shadows in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File[] files;

    @Before
    public void setUp() throws Exception {
        Fixtures.freshProcess();
        DeviceMedia.install();
        // The files are created empty on disk; only their names matter here, while the duration
        // passed to DeviceMedia.scan is what the time readouts show.
        File movies = folder.newFolder("movies");
        files = new File[] {new File(movies, "a.mp4"), new File(movies, "b.mp4"), new File(movies, "c.mp4")};
        for (File file : files) {
            file.createNewFile();
        }
        // 3725000 ms is 62 min 5 s, the total that timeReadoutsShowPositionOverDuration expects to
        // see as 62:05.
        DeviceMedia.scan(movies, 3725000);
    }

    /**
     * The file path travels in the key_file_path extra; setup() brings the activity up to resumed,
     * and idle(0) then runs the work it posted for the current instant, so the first assertions
     * see the started player.
     */
    private ActivityController<PlayerActivity> open(File file) {
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("key_file_path", file.getPath());
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        idle(0);
        return controller;
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs every task due by then; 0
     * runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Drains the looper after the click, so whatever the click posts is in place before the next
     * assertion.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    /**
     * Finds dialogs as fragments tagged with the text of a string resource, e.g. R.string.timer; a
     * missing dialog gives null here and fails as a NullPointerException in the caller.
     */
    private static DialogFragment dialog(Activity activity, int tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(activity.getString(tag));
    }

    @Test
    public void playerPlaysFolderAndFollowsItsControls() {
        Fixtures.grantPermissions();
        // Starts on c.mp4, the last of the three, so the first next reaches the folder's end.
        PlayerActivity activity = open(files[2]).get();
        PlayerFragment player = PlayerFragment.getInstance();
        assertTrue(player.isPlaying());
        assertEquals("c.mp4", player.getCurrentFileName());
        // The music icon lies behind the video's frames.
        View icon = activity.findViewById(R.id.audio_icon);
        ViewGroup screen = (ViewGroup) icon.getParent();
        assertTrue(screen.indexOfChild(icon) < screen.indexOfChild((View) activity.findViewById(R.id.texture_view).getParent()));

        // Two clicks move the repeat mode two steps from its start; in this mode next on the last
        // file stays on c.mp4 and stops playback, while previous still moves back to b.mp4 and
        // plays.
        click(activity, R.id.repeat);
        click(activity, R.id.repeat);
        click(activity, R.id.next);
        assertEquals("c.mp4", player.getCurrentFileName());
        assertFalse(player.isPlaying());
        click(activity, R.id.previous);
        assertEquals("b.mp4", player.getCurrentFileName());
        assertTrue(player.isPlaying());

        // A third click brings the mode that wraps: from b.mp4, next goes to c.mp4 and then round
        // to a.mp4, still playing.
        click(activity, R.id.repeat);
        click(activity, R.id.next);
        click(activity, R.id.next);
        assertEquals("a.mp4", player.getCurrentFileName());
        assertTrue(player.isPlaying());

        // Next moves from a.mp4 to b.mp4; shuffling then keeps b.mp4 current and places it at
        // index 0 of the new order.
        click(activity, R.id.next);
        click(activity, R.id.shuffle);
        assertEquals("b.mp4", player.getCurrentFileName());
        assertEquals(0, player.getIndex());

        click(activity, R.id.timer);
        // Row 1 of the timer dialog's list is the 15-minute entry; clicking it arms a timer of 15
        // * 60 * 1000 = 900000 ms.
        ListView rows = dialog(activity, R.string.timer).getDialog().findViewById(R.id.list_view);
        TextView row = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.entry);
        assertEquals("15 minutes", row.getText().toString());
        rows.performItemClick(row, 1, 1);
        // Idling to one second short of 900000 ms leaves the activity open, and the last second
        // makes it finish, which pins the timer to the exact span.
        idle(15 * 60 * 1000 - 1000);
        assertFalse(activity.isFinishing());
        idle(1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeDialogSeeksToStoredPosition() {
        Fixtures.grantPermissions();
        // Turns resuming on and stores 42000 ms under a key built from the prefix and the file's
        // full path, so the position belongs to b.mp4 alone.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("key_resume_playback", true)
                .putInt("key_resume_playback_" + files[1].getPath(), 42000).commit();
        PlayerActivity activity = open(files[1]).get();

        // Accepting the resume dialog seeks to 42000 ms, which the readout shows as 00:42 before
        // the line break that separates it from the duration.
        AlertDialog dialog = (AlertDialog) dialog(activity, R.string.resume_playback).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(PlayerFragment.getInstance().getTimeText().startsWith("00:42\n"));
    }

    @Test
    public void missingPermissionsShowErrorThatClosesPlayer() {
        // Permissions are not granted here, so the player opens into the error dialog instead of
        // playing.
        PlayerActivity activity = open(files[0]).get();

        AlertDialog dialog = (AlertDialog) dialog(activity, R.string.error).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playlistListsPlaysAndClosesWithPlayer() {
        Fixtures.grantPermissions();
        ActivityController<PlayerActivity> playerController = open(files[1]);
        click(playerController.get(), R.id.playlist);
        // Robolectric records the started intent without launching it, so the test builds
        // PlaylistActivity itself from that intent.
        Intent started = shadowOf(playerController.get()).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PlaylistActivity> playlistController = Robolectric.buildActivity(PlaylistActivity.class, started).setup();
        // A turned screen is recreated and stays open.
        playlistController.recreate();
        PlaylistActivity playlist = playlistController.get();
        idle(0);
        assertFalse(playlist.isFinishing());

        ListView list = playlist.findViewById(R.id.list_view);
        // One row per file, in folder order; only row 1, b.mp4, the file playing, gets the
        // ic_playlist_on icon.
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(files[i].getName(), ((TextView) row.findViewById(R.id.file_name)).getText().toString());
            ImageView icon = row.findViewById(R.id.file_image);
            assertEquals(i == 1 ? R.drawable.ic_playlist_on : R.drawable.ic_playlist_off,
                    shadowOf(icon.getBackground()).getCreatedFromResId());
        }

        // With background playback on, a pick from the playlist starts NotificationService;
        // clearing the started services first means the one read below comes from that pick.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_background_playback", true).commit();
        shadowOf(app).clearStartedServices();
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        idle(0);
        assertEquals("c.mp4", PlayerFragment.getInstance().getCurrentFileName());
        assertTrue(PlayerFragment.getInstance().isPlaying());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.example.mediaplayer.action_start", service.getAction());

        // The player is torn down while the playlist stays open; within 1000 ms of looper time the
        // playlist finishes too.
        playerController.pause().stop().destroy();
        idle(1000);
        assertTrue(playlist.isFinishing());
    }

    // Another app's view intent with a content address plays the media store row's file.
    @Test
    public void viewIntentWithContentAddressPlaysItsFile() {
        Fixtures.grantPermissions();
        // Looks up the media store id of b.mp4 by its path to build the content URI that the view
        // intent carries.
        Cursor row = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + " = ?",
                new String[]{files[1].getPath()}, null);
        row.moveToFirst();
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getLong(0));
        row.close();

        // No key_file_path extra here; the file is known only through the content URI's row.
        Robolectric.buildActivity(PlayerActivity.class, new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4")).setup();
        idle(0);
        assertEquals("b.mp4", PlayerFragment.getInstance().getCurrentFileName());
        assertTrue(PlayerFragment.getInstance().isPlaying());
    }

    // A player opened without a file closes; a closed player takes no part in a later call.
    @Test
    public void closedPlayerEndsQuietly() throws Exception {
        Fixtures.grantPermissions();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_background_playback", true).commit();
        // Neither an extra nor data, so the player finishes during setup; it is still taken
        // through pause, stop and destroy.
        ActivityController<PlayerActivity> empty = Robolectric.buildActivity(PlayerActivity.class, new Intent(app, PlayerActivity.class)).setup();
        assertTrue(empty.get().isFinishing());
        empty.pause().stop().destroy();

        // After the reset, a second player opens a.mp4 and is closed at once.
        Fixtures.freshProcess();
        open(files[0]).pause().stop().destroy();
        // No assertion follows: the test fails only if setting the ringing call state throws.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
    }

    @Test
    public void timeReadoutsShowPositionOverDuration() {
        Fixtures.grantPermissions();
        PlayerActivity activity = open(files[0]).get();
        PlayerFragment player = PlayerFragment.getInstance();
        // The activity's own readout, checked beside the fragment's two-line time text.
        TextView time = activity.findViewById(R.id.time);

        // 65000 ms of playback puts the position at 01:05.
        idle(65000);
        click(activity, R.id.play);
        idle(200);
        // The fragment shows 62:05, the full 62 minutes of 3725000 ms, while the activity's
        // readout is expected as 02:05, the minutes within the hour.
        assertEquals("01:05\n62:05", player.getTimeText());
        assertEquals("01:05 / 02:05", time.getText().toString());

        // Fast forward adds 10 s: 65 + 10 = 75 s, shown as 01:15.
        click(activity, R.id.fast_forward_ten_sec);
        idle(200);
        assertEquals("01:15\n62:05", player.getTimeText());
        assertEquals("01:15 / 02:05", time.getText().toString());
    }

    @Test
    public void repeatModesDecideNextAndPreviousAtTheEnds() {
        Fixtures.grantPermissions();
        PlayerActivity activity = open(files[0]).get();
        PlayerFragment player = PlayerFragment.getInstance();

        // One click sets the mode that repeats the current file: after 5 s, next restarts a.mp4 at
        // 00:00 and keeps playing.
        click(activity, R.id.repeat);
        idle(5000);
        click(activity, R.id.next);
        assertEquals("a.mp4", player.getCurrentFileName());
        assertTrue(player.getTimeText().startsWith("00:00\n"));
        assertTrue(player.isPlaying());

        // The second mode stops at the ends: previous on the first file restarts it at 00:00
        // instead of moving.
        click(activity, R.id.repeat);
        idle(2000);
        click(activity, R.id.previous);
        assertEquals("a.mp4", player.getCurrentFileName());
        assertTrue(player.getTimeText().startsWith("00:00\n"));

        // The third mode wraps, so previous on the first file goes to c.mp4, the last.
        click(activity, R.id.repeat);
        click(activity, R.id.previous);
        assertEquals("c.mp4", player.getCurrentFileName());
    }
}
