/*
 * Resets static state through reflection and grants runtime permissions on the shadow application.
 * freshProcess belongs at the start of each test's setup, before any activity is built, because
 * the activity code reuses the static fragments if they are set.
 */
package dralerel.timelyvideo.plalistawsome;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import dralerel.timelyvideo.plalistawsome.browser.FileBrowserFragment;
import dralerel.timelyvideo.plalistawsome.browser.PlayerFragment;
import dralerel.timelyvideo.plalistawsome.browser.PlaylistFragment;

/**
 * What every test starts from: no fragment left over from an earlier test (the app keeps one of
 * each in a static field for the life of its process), and, where asked, the user's yes to the
 * permission prompts.
 */
public class Fixtures {

    public static void freshProcess() throws Exception {
        clear(FileBrowserFragment.class, "instance");
        clear(PlayerFragment.class, "playerFragment");
        clear(PlaylistFragment.class, "instance");
        // filterEnabled is a public static flag as well and would otherwise carry one test's
        // filter into the next.
        FileBrowserFragment.filterEnabled = false;
    }

    public static void grantPermissions() {
        // Granting on the shadow application makes the app's permission checks pass; tests that
        // skip this call reach the permission dialogs instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * A misspelled field name throws NoSuchFieldException, which freshProcess passes on to the
     * test's setup.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // The fields are private, so access has to be opened first; a static field is set with a
        // null target.
        field.setAccessible(true);
        field.set(null, null);
    }
}
