/*
 * Tests the start screen VidMainActivity and the exit screen AdExitActivity. It covers their
 * buttons and the intents they start, the storage permission that gates play, and the app grid
 * that both screens fill from a local AppGridServer serving a two-app catalogue. setUp writes the
 * catalogue, starts the server and points AppConfig.APP_GRID_URL at it; tearDown stops it. Screens
 * open through open, which leaves the started-activity queue empty, so each assertion sees only
 * the intent its own action produced.
 */
package dralerel.timelyvideo.plalistawsome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import appgrid.AppGridServer;
import dralerel.timelyvideo.plalistawsome.playeractivity.AdExitActivity;
import dralerel.timelyvideo.plalistawsome.playeractivity.AppConfig;
import dralerel.timelyvideo.plalistawsome.playeractivity.NavMainActivity;
import dralerel.timelyvideo.plalistawsome.playeractivity.VidMainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * Store address without a scheme; the tests prefix https or http depending on the screen.
     */
    private static final String STORE = "play.google.com/store/apps/details?id=";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppGridServer server;

    @Before
    public void setUp() throws Exception {
        Fixtures.freshProcess();
        // The app-grid task runs in place, so its answer is on the main looper once execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each line holds name, package and image, separated by tabs; the grid shows the name, and
        // the package ends the store link.
        File catalogue = folder.newFile("catalogue.tsv");
        Files.write(catalogue.toPath(), ("Photo Frame\tsample.photoframe\tphoto.png\n"
                + "Star Chart\tsample.starchart\tstar.png\n").getBytes(StandardCharsets.UTF_8));
        server = AppGridServer.start(catalogue);
        AppConfig.APP_GRID_URL = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the activity to resumed, gives it 100 ms of looper time for the grid's answer, then
     * drops any activity it started while opening.
     */
    private <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /**
     * Reads names only from children attached to the grid, so items that are not laid out are not
     * counted.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.appName1)).getText().toString());
        }
        return names;
    }

    /**
     * A down and an up 50 ms apart at the child's centre, sent through the grid itself, so the
     * grid's own touch handling decides which item was hit.
     */
    private static void tap(RecyclerView grid, int position) {
        View child = grid.getChildAt(position);
        float x = (child.getLeft() + child.getRight()) / 2f;
        float y = (child.getTop() + child.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void startScreenButtonsOpenTheirTargets() {
        // Granted before open, so play is enabled from the start.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        VidMainActivity activity = open(VidMainActivity.class);
        View play = activity.findViewById(R.id.btn1);
        assertTrue(play.isEnabled());

        play.performClick();
        assertEquals(NavMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate uses the running package name, while share below carries the package written out in
        // full.
        assertEquals("https://" + STORE + activity.getPackageName(), rate.getDataString());

        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://" + STORE + "dralerel.timelyvideo.plalistawsome", share.getStringExtra(Intent.EXTRA_TEXT));

        // Back from the start screen opens the exit screen without closing this one.
        activity.onBackPressed();
        assertEquals(AdExitActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void playWaitsForTheStoragePermission() {
        VidMainActivity activity = open(VidMainActivity.class);
        ImageView play = activity.findViewById(R.id.btn1);
        assertFalse(play.isEnabled());
        // Tint colour in the disabled state, compared after the grant to show that the button's
        // look changes with it.
        int greyed = play.getImageTintList().getColorForState(play.getDrawableState(), 0);
        // The permission is requested during open; the tests feed the result back by hand with
        // request code 1.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Empty grant results keep play disabled.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[0]);
        assertFalse(play.isEnabled());
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(play.isEnabled());
        assertNotEquals(greyed, play.getImageTintList().getColorForState(play.getDrawableState(), 0));
    }

    @Test
    public void moreAppsShowsTheServersAppsAndOpensTheirStorePages() {
        VidMainActivity start = open(VidMainActivity.class);
        RecyclerView startGrid = start.findViewById(R.id.recycle_view_exit);
        assertEquals(List.of("Photo Frame", "Star Chart"), names(startGrid));
        // Two rows: the second app sits under the first.
        assertEquals(startGrid.getChildAt(0).getLeft(), startGrid.getChildAt(1).getLeft());
        // Tapping index 1 opens Star Chart's store page over https.
        tap(startGrid, 1);
        Intent store = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://" + STORE + "sample.starchart", store.getDataString());

        AdExitActivity exit = open(AdExitActivity.class);
        RecyclerView exitGrid = exit.findViewById(R.id.recycle_view_exit);
        assertEquals(List.of("Photo Frame", "Star Chart"), names(exitGrid));
        // Three columns: the second app sits beside the first.
        assertEquals(exitGrid.getChildAt(0).getTop(), exitGrid.getChildAt(1).getTop());
        tap(exitGrid, 1);
        // The exit screen's link for the same app uses http.
        assertEquals("http://" + STORE + "sample.starchart", shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void noAnswerGivesAnEmptyGrid() {
        // The server is stopped before either screen opens, so the grid request gets no answer and
        // both grids stay empty.
        server.stop();
        VidMainActivity start = open(VidMainActivity.class);
        assertEquals(0, ((RecyclerView) start.findViewById(R.id.recycle_view_exit)).getChildCount());
        AdExitActivity exit = open(AdExitActivity.class);
        assertEquals(0, ((RecyclerView) exit.findViewById(R.id.recycle_view_exit)).getChildCount());
    }

    @Test
    public void exitScreenYesGoesHomeAndNoReturns() {
        AdExitActivity exit = open(AdExitActivity.class);
        // No returns to the start screen and finishes the exit screen; back also returns, but
        // keeps the exit screen open.
        exit.findViewById(R.id.btn_no).performClick();
        assertEquals(VidMainActivity.class.getName(),
                shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());

        AdExitActivity other = open(AdExitActivity.class);
        other.onBackPressed();
        assertEquals(VidMainActivity.class.getName(),
                shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertFalse(other.isFinishing());

        // Yes ends the process; the test keeps its own by refusing the exit.
        SecurityManager previous = System.getSecurityManager();
        // Allows every other check so the test keeps running, and turns an exit into an exception
        // carrying its status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        // The finally restores the previous manager even when an assertion fails.
        try {
            other.findViewById(R.id.btn_yes).performClick();
            fail("Yes should end the app");
        } catch (SecurityException expected) {
            // The message shows exit was called with status 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Both the home intent and the finishing state are seen after the exit was refused, so
        // they were set before the exit call.
        Intent home = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(other.isFinishing());
    }
}
