/*
 * Robolectric tests that drive the app's main, settings and player activities and check that each
 * choice lands in the default SharedPreferences and shows up in the UI. Before every test, setUp
 * calls Fixtures.freshProcess, DeviceMedia.install and Fixtures.grantPermissions, in that order.
 * Each test builds its activity with Robolectric and fires a menu item or preference click
 * listener directly. It then idles the main looper, so that posted dialog transactions and their
 * callbacks run before the assertions. The swatch helper walks a dialog's view tree to find the
 * colour square to tap.
 */
package dralerel.timelyvideo.plalistawsome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import dralerel.timelyvideo.plalistawsome.entity.ColorPreferences;
import dralerel.timelyvideo.plalistawsome.playeractivity.NavMainActivity;
import dralerel.timelyvideo.plalistawsome.playeractivity.PlayerActivity;
import dralerel.timelyvideo.plalistawsome.playeractivity.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class ThemeAndSettingsTest {

    /**
     * Matched by exact ARGB against swatch backgrounds, so it must be one of the chooser's palette
     * entries (it is the seventh in ColorChooserDialog.PALETTE).
     */
    private static final int GREEN = 0xFF4CAF50;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The assertions read stored answers straight from this store, so every key below must match
     * the one the app writes.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void setUp() throws Exception {
        Fixtures.freshProcess();
        DeviceMedia.install();
        Fixtures.grantPermissions();
    }

    @Test
    public void themeMenuStoresPickedColourAndRecoloursBars() {
        NavMainActivity activity = Robolectric.buildActivity(NavMainActivity.class).setup().get();

        // RoboMenuItem carries only the id, so the activity must pick its action by item id alone.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_theme));
        // DialogFragment.show commits its transaction asynchronously; without this idle,
        // findFragmentByTag would give null.
        shadowOf(Looper.getMainLooper()).idle();
        // "color_chooser" is the tag ColorChooserDialog.Builder.show uses.
        DialogFragment chooser = (DialogFragment) activity.getFragmentManager().findFragmentByTag("color_chooser");
        // If no swatch has exactly GREEN as its background, swatch returns null and this line
        // throws.
        swatch(chooser.getDialog().getWindow().getDecorView(), GREEN).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The picked colour is stored as an int under the colour-type-1 key, not as a string.
        assertEquals(GREEN, prefs.getInt("key_color_type_1", 0));
        assertEquals(GREEN, ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(GREEN, activity.getWindow().getNavigationBarColor());
        // getColorNonNull turns the stored int into lowercase #aarrggbb: 0xFF4CAF50 becomes
        // "#ff4caf50".
        assertEquals("#ff4caf50", ColorPreferences.getColorNonNull(context, 1));
    }

    @Test
    public void reloadMenuListsNewlyScannedFolderAndSettingsMenuOpensSettings() throws Exception {
        NavMainActivity activity = Robolectric.buildActivity(NavMainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        assertEquals(0, list.getAdapter().getCount());

        File movies = tmp.newFolder("Movies");
        new File(movies, "clip.mp4").createNewFile();
        DeviceMedia.scan(tmp.getRoot(), 1000);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_reload));
        // No looper idle comes before this check, so the reload must refresh the adapter within
        // the onOptionsItemSelected call.
        assertEquals(1, list.getAdapter().getCount());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        // getNextStartedActivity gives null when no activity was started, which would make this
        // line throw rather than fail the assertion.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenOrientationSettingLetsThePlayerFollowTheSensor() {
        // commit writes synchronously, and the value has to be in place before the activity
        // exists.
        prefs.edit().putBoolean("key_screen_orientation", true).commit();
        // Only create() runs, so the requested orientation must be set during onCreate.
        Activity player = Robolectric.buildActivity(PlayerActivity.class).create().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, player.getRequestedOrientation());
    }

    @Test
    public void eachSettingOpensItsDialogStoresTheAnswerAndShowsItInTheSummary() {
        // key, answer (-1 positive, -2 negative, else the list row), stored value, summary
        Object[][] table = {
                {"key_screen_orientation", -1, true, R.string.enable},
                {"key_sort_files", 3, 3, R.string.file_last_modified_desc},
                {"key_show_thumbnails", -2, false, R.string.hide},
                {"key_continuous_playback", -2, false, R.string.disable},
                {"key_background_playback", -1, true, R.string.enable},
                {"key_player_orientation", -2, false, R.string.portrait},
                {"key_resume_playback", -1, true, R.string.enable},
                {"key_ui_auto_hide", -2, false, R.string.disable},
                {"key_flip_horizontal", -1, true, R.string.enable}};
        // setup() runs create, start and resume, so by then the preference fragment sits in
        // R.id.container.
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);

        for (Object[] row : table) {
            String key = (String) row[0];
            int answer = (Integer) row[1];
            Preference preference = fragment.findPreference(key);
            // The key is the assertion message, so a failure names its row.
            assertNotNull(key, preference.getIcon());
            // The listener is called directly instead of clicking the view; a preference with no
            // listener throws here.
            preference.getOnPreferenceClickListener().onPreferenceClick(preference);
            shadowOf(Looper.getMainLooper()).idle();

            DialogFragment dialog = (DialogFragment) activity.getFragmentManager()
                    .findFragmentByTag(preference.getTitle().toString());
            if (answer < 0) {
                ((AlertDialog) dialog.getDialog()).getButton(answer).performClick();
            } else {
                ListView rows = (ListView) dialog.getDialog().findViewById(R.id.list_view);
                // The row view is made fresh from the adapter, and both the position and the id
                // passed are the answer index, e.g. 3 for the sort setting.
                rows.performItemClick(rows.getAdapter().getView(answer, null, rows), answer, answer);
            }
            shadowOf(Looper.getMainLooper()).idle();

            // getAll returns boxed values and assertEquals compares them as objects, so a sort
            // answer stored as a String or Long instead of Integer 3 fails.
            assertEquals(key, row[2], prefs.getAll().get(key));
            assertEquals(key, activity.getString((Integer) row[3]), preference.getSummary());
        }
    }

    @Test
    public void summariesShowTheDefaultsBeforeAnyAnswer() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        // The summaries are literal English text, so these checks rely on the default-language
        // string resources.
        String[][] defaults = {
                {"key_screen_orientation", "Disable"},
                {"key_sort_files", "Name (A to Z)"},
                {"key_show_thumbnails", "Show"},
                {"key_continuous_playback", "Enable"},
                {"key_background_playback", "Disable"},
                {"key_player_orientation", "Landscape"},
                {"key_resume_playback", "Disable"},
                {"key_ui_auto_hide", "Enable"},
                {"key_flip_horizontal", "Disable"}};
        for (String[] row : defaults) {
            assertEquals(row[0], row[1], fragment.findPreference(row[0]).getSummary());
        }
    }

    @Test
    public void colorPreferencesFallBackToResourceDefaultsAndReadStoredColours() {
        // Defaults come from the colour resources (default_seek_bar is #FFC107).
        assertEquals("#ffffc107", ColorPreferences.getColor(context, 10));

        // getColor must hand back the stored string unchanged, without normalising it to the
        // #aarrggbb form.
        ColorPreferences.setColor(context, 4, "#123456");
        assertEquals("#123456", ColorPreferences.getColor(context, 4));

        // A colour stored as an int is no string: getColor gives null, getColorNonNull formats it.
        prefs.edit().putInt("key_color_type_3", 0xFF102030).commit();
        assertNull(ColorPreferences.getColor(context, 3));
        // 0xFF102030 is formatted as "#ff102030": alpha first, lowercase hex.
        assertEquals("#ff102030", ColorPreferences.getColorNonNull(context, 3));
    }

    /**
     * Depth-first search in child order that checks a view before its children; it returns the
     * first TextView whose ColorDrawable has exactly that colour, or null if none does.
     */
    private static TextView swatch(View view, int color) {
        if (view instanceof TextView && view.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) view.getBackground()).getColor() == color) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = swatch(((ViewGroup) view).getChildAt(i), color);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
