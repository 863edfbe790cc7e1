/*
 * Checks the launcher activity named in the manifest: after it is set up, nothing starts before
 * 3.4 seconds of main-looper time, by 3.5 seconds VidMainActivity has been started and the splash
 * is finishing, and a Back press during the wait means nothing is ever started.
 */
package dralerel.timelyvideo.plalistawsome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import dralerel.timelyvideo.plalistawsome.playeractivity.MainSplashActivity;
import dralerel.timelyvideo.plalistawsome.playeractivity.VidMainActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensStartScreenAfterThreeAndAHalfSeconds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher class comes from the launch intent, so the test follows whatever the
        // manifest names as the entry point.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // 3400 ms and then 100 ms more: nothing has started at 3.4 s, and the start has happened
        // by 3.5 s.
        ShadowLooper.idleMainLooper(3400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals(VidMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringSplashOpensNothing() {
        Activity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();

        splash.onBackPressed();
        // Idling the full 3.5 s after Back shows that the delayed start was dropped, not just put
        // off.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
