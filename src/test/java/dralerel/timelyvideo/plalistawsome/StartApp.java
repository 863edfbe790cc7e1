/*
 * Launches the app from its launcher intent against a local AppGridServer fed from
 * stubs/appgrid/catalogue.tsv, with DeviceMedia installed, and prints the first screen after the
 * splash. The splash gets 3500 ms of looper time to start the next activity, which the method then
 * builds from the recorded intent. It waits for the grid to fill, then walks the window's views
 * and prints visible text and content descriptions as an indented tree. It asserts nothing.
 */
package dralerel.timelyvideo.plalistawsome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appgrid.AppGridServer;
import dralerel.timelyvideo.plalistawsome.playeractivity.AppConfig;

/**
 * Starts the app from its launcher, as the device would, and prints the screen it opens. Run it with
 * the README's start command; it is not part of the test run. It plays the host's part only: the
 * app-grid stand-in with the sample catalogue and the device's media store.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The catalogue path is relative to the working directory of the run.
        AppGridServer server = AppGridServer.start(new File("stubs/appgrid/catalogue.tsv"));
        // Points the app's grid requests at the local server before any activity is created.
        AppConfig.APP_GRID_URL = server.url();
        DeviceMedia.install();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(3500, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycle_view_exit);
        // The grid's content comes from the server, so this polls up to 100 times, sleeping 100 ms
        // and draining the main looper each time: at most about 10 s before printing whatever is
        // there.
        for (int i = 0; i < 100 && grid.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + screen.getClass().getSimpleName() + " (splash finished: " + splash.isFinishing() + ")");
        print(screen.getWindow().getDecorView(), "");
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /**
     * Invisible views are skipped along with their children; a view prints its text if it has any,
     * otherwise its content description, marked when disabled, and groups recurse with two more
     * spaces of indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + name + ": " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + name + ": " + view.getContentDescription()
                    + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
