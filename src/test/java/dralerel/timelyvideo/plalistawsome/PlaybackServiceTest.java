/*
 * Tests the notification service and the media-button receiver against a running player. setUp
 * makes three empty files, scans them with a 60-second duration, opens PlayerActivity on a.mp4 and
 * takes the PlayerFragment singleton, which must already be playing. The service is then driven by
 * start intents whose action is ACTION plus a command name, either built by start or taken from
 * clicks on the notification's own views, and the receiver gets media-button intents made by key.
 */
package dralerel.timelyvideo.plalistawsome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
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
import org.robolectric.android.controller.ServiceController;

import dralerel.timelyvideo.plalistawsome.browser.PlayerFragment;
import dralerel.timelyvideo.plalistawsome.entity.MediaBroadcastReceiver;
import dralerel.timelyvideo.plalistawsome.entity.NotificationService;
import dralerel.timelyvideo.plalistawsome.playeractivity.PlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    /**
     * The prefix of every command action; a command is this plus a name such as "start".
     */
    private static final String ACTION = "com.example.mediaplayer.action_";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private PlayerFragment player;

    @Before
    public void setUp() throws Exception {
        Fixtures.freshProcess();
        Fixtures.grantPermissions();
        DeviceMedia.install();
        File movies = folder.newFolder("movies");
        for (String name : new String[] {"a.mp4", "b.mp4", "c.mp4"}) {
            // Empty files are enough, since DeviceMedia gives every opened file the duration.
            new File(movies, name).createNewFile();
        }
        DeviceMedia.scan(movies, 60000);
        Intent intent = new Intent(app, PlayerActivity.class)
                .putExtra("key_file_path", new File(movies, "a.mp4").getPath());
        Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        // idle(0) runs only the tasks due now, letting playback start before the isPlaying check.
        idle(0);
        // getInstance returns the static fragment the activity created, and freshProcess cleared
        // any earlier one.
        player = PlayerFragment.getInstance();
        assertTrue(player.isPlaying());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ServiceController<NotificationService> start(String action) {
        Intent intent = new Intent(app, NotificationService.class).setAction(action);
        // Creates the service and delivers one start command with start id 1.
        return Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
    }

    /** Clicks a button of the notification as shown and hands the service the command it sends. */
    private void press(ServiceController<NotificationService> service, View shown, int id) {
        shown.findViewById(id).performClick();
        // The click fires the notification's start-service intent; getNextStartedService takes it
        // and hands it to the same service with start id 2, so the real button wiring is
        // exercised.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        idle(0);
    }

    @Test
    public void notificationShowsTitleAndDrivesPlayer() {
        ServiceController<NotificationService> service = start(ACTION + "start");
        // The service must go to the foreground as soon as it starts.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // After a second the notification with id 310 is posted; its content view is inflated into
        // a real View so that the title can be read and the buttons clicked.
        idle(1000);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(310);
        View shown = posted.contentView.apply(app, new FrameLayout(app));
        assertEquals("a.mp4", ((TextView) shown.findViewById(R.id.title)).getText().toString());

        // next moves from a.mp4 to b.mp4 and keeps playing.
        press(service, shown, R.id.next);
        assertEquals("b.mp4", player.getCurrentFileName());
        assertTrue(player.isPlaying());

        // The becoming-noisy broadcast, which Android sends when audio output is about to switch
        // to the speaker, must pause playback; play then resumes it.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(0);
        assertFalse(player.isPlaying());
        press(service, shown, R.id.play);
        assertTrue(player.isPlaying());

        // close both stops playback and makes the service stop itself.
        press(service, shown, R.id.close);
        assertFalse(player.isPlaying());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void mediaButtonsDrivePlayerOnKeyUp() {
        MediaBroadcastReceiver receiver = new MediaBroadcastReceiver();

        // An ACTION_UP of next moves from a.mp4 to b.mp4 and keeps playing.
        receiver.onReceive(app, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
        idle(0);
        assertEquals("b.mp4", player.getCurrentFileName());
        assertTrue(player.isPlaying());

        // Play/pause toggles: the first press pauses and the second resumes.
        receiver.onReceive(app, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertFalse(player.isPlaying());
        receiver.onReceive(app, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertTrue(player.isPlaying());

        // ACTION_DOWN events are ignored: the file stays b.mp4 and playback goes on.
        receiver.onReceive(app, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        receiver.onReceive(app, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        idle(0);
        assertEquals("b.mp4", player.getCurrentFileName());
        assertTrue(player.isPlaying());
    }

    private static Intent key(int action, int code) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code));
    }

    @Test
    public void unknownActionIsIgnoredAndNullIntentStopsService() {
        // An unknown command name neither stops the service nor changes playback.
        ServiceController<NotificationService> service = start(ACTION + "rewind");
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(player.isPlaying());

        // A null intent, as the system passes when it restarts a service, must make the service
        // stop itself.
        service.get().onStartCommand(null, 0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
