/*
 * Runs the app's settings screen. The activity colours its bars and title from stored colour
 * preferences, sets its orientation from a stored flag and embeds SettingsFragment, which builds
 * the preference list from an XML resource. Tapping a preference opens a confirm or list dialog,
 * and the fragment listens to it. Each result comes back through the fragment's onResult, which
 * finds the setting by comparing the dialog title with string resources, writes the default
 * SharedPreferences and refreshes that preference's summary through getSummary. Colour changes and
 * resets take effect by restarting the activity, whose onCreate rereads the stored colours.
 */
package dralerel.timelyvideo.plalistawsome.playeractivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.color.CircleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import dralerel.timelyvideo.plalistawsome.R;
import dralerel.timelyvideo.plalistawsome.entity.ColorPreferences;
import dralerel.timelyvideo.plalistawsome.util.FileUtils;
import dralerel.timelyvideo.plalistawsome.util.dialog.ConfirmDialogFragment;
import dralerel.timelyvideo.plalistawsome.util.dialog.DialogResultListener;
import dralerel.timelyvideo.plalistawsome.util.dialog.ListDialogFragment;

/**
 * Listens only to the quit dialog it opens from onKeyLongPress; every settings dialog reports to
 * SettingsFragment instead.
 */
public class SettingsActivity extends AppCompatActivity implements
        DialogResultListener {

    /**
     * Default shared preferences, assigned at the start of onCreate and used there for the date
     * flag; the helper methods fetch their own instance.
     */
    SharedPreferences prefs;

    /**
     * Reads the colour stored under key_color_type_1 and paints the action bar with it. When the
     * key is absent, for example right after the reset-colours action removes it,
     * R.color.default_action_bar is used instead.
     */
    private void applyThemeColor() {
        // Theme color
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        int themeColor = pref.getInt("key_color_type_1", getResources().getColor(R.color.default_action_bar));

        // Action bar color
        if (getSupportActionBar() != null)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeColor));

        // Status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor and setNavigationBarColor exist only from API 21, hence the
            // version check. The status bar gets a colour derived from themeColor, while the
            // navigation bar takes themeColor as is.
            getWindow().setStatusBarColor(CircleView.shiftColorDown(themeColor));
            getWindow().setNavigationBarColor(themeColor);
        }
    }

    /**
     * Does work only below API 21. getIdentifier looks up the framework drawables by name in the
     * android package at runtime and returns 0 when a name does not exist.
     */
    private void applyOverscrollEffect() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            FileUtils.getTintedDrawable(getApplicationContext(), getResources().getIdentifier("overscroll_glow", "drawable", "android"), 4);
            FileUtils.getTintedDrawable(getApplicationContext(), getResources().getIdentifier("overscroll_edge", "drawable", "android"), 4);
        }
    }

    /**
     * Uses the same key_screen_orientation flag and the same false default that getSummary shows
     * and the orientation dialog writes, so the screen opens in the mode its summary states. True
     * allows every sensor orientation; false limits the screen to portrait and reverse portrait.
     */
    private void applyScreenOrientation() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (pref.getBoolean("key_screen_orientation", false))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }


    /**
     * Acts only when the title equals the quit_app string, which onKeyLongPress passes as the
     * dialog title; any other title is ignored.
     */
    @Override
    public void onResult(String dialogTitle, Object result) {

        // Quit app
        if (dialogTitle.equals(getString(R.string.quit_app))) {
            // result is cast to Integer, so the dialog must report its button code boxed as an
            // Integer; only the positive button does anything.
            if ((Integer) result == DialogInterface.BUTTON_POSITIVE) {
                // finish() closes this screen, and moveTaskToBack(true) then sends the whole task
                // behind other apps, so the app leaves the foreground instead of showing the
                // previous screen.
                finish();
                moveTaskToBack(true);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Order matters here: the layout is set before the fragment is added to R.id.container, and
     * the bar colouring runs after setContentView so the action bar and window already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Kept in the field and used for the date flag below.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Store whether the configured ad date has been reached
        try {
            // Both dates go through the same dd/MM/yyyy pattern. Formatting today and parsing it
            // back drops the time of day, so both values are midnight and the comparison is by
            // calendar day alone. For example, if today is the configured day, compareTo returns 0
            // and the flag is stored as true.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            // parse throws ParseException when the resource text does not fit the pattern; the
            // catch below handles that case.
            Date adDate = formatter.parse(getResources().getString(R.string.ad_date));

            String todayText = formatter.format(Calendar.getInstance().getTime());
            Date today = formatter.parse(todayText);

            // A result of zero or less means the configured day is today or earlier. A later day
            // stores false, so the flag is rewritten on every creation and can flip back.
            if (adDate.compareTo(today) <= 0) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("bool", true);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("bool", false);
                editor.apply();
            }
        } catch (Exception e) {
            // Any failure is only logged, and the flag under "bool" keeps whatever value it held
            // before.
            e.printStackTrace();
        }

        if (prefs.getBoolean("bool", false))
        {

        }

        // Display the fragment as the main content
        if (savedInstanceState == null) {
            // Runs only on a fresh start. After a configuration change the fragment manager
            // restores the existing SettingsFragment itself, so adding another here would stack a
            // second copy in the container.
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new SettingsFragment())
                    .commit();
        }

        applyThemeColor();
        applyOverscrollEffect();
        // setRequestedOrientation may make the system recreate the activity when the requested
        // mode differs from the current one; the check on savedInstanceState above keeps the
        // fragment from being duplicated then.
        applyScreenOrientation();

        // Set title with custom color
        String titleColor = ColorPreferences.getColorNonNull(getApplicationContext(), 2);
        // The font colour is kept as #RRGGBB. For a 9-character value such as #80FF0000,
        // characters 3 to 8 give FF0000, and the title uses #FF0000; values of 7 characters or
        // fewer are used as they are.
        if (titleColor.length() > 7)
            titleColor = "#" + titleColor.substring(3, 9);
        // The title is rendered from HTML, so the colour string must be one the font color
        // attribute accepts.
        setTitle(Html.fromHtml("<font color=\"" + titleColor + "\">" + getString(R.string.action_settings) + "</font>"));

        // Reset the ads type to none
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        // Written on every creation of this activity, so key_ads_type holds 0 whenever the screen
        // opens, and getSummary then shows ads_type_no for it.
        editor.putInt("key_ads_type", 0);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Checks the event's own key code. Returning true marks the long press as handled, and
        // other keys go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The quit_app string is both the dialog title and its fragment tag; onResult matches
            // on the title, so the two must stay the same. The message is left empty.
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(1,
                    R.drawable.ic_common_warning, getString(R.string.quit_app), "");
            // Sends the button result to this activity's onResult and not to the fragment.
            dialog.setListener(SettingsActivity.this);
            dialog.show(getFragmentManager(), getString(R.string.quit_app));

            return true;
        }

        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Owns the preference list and every settings dialog, and it listens to each dialog it opens.
     * pendingColor and pendingColorType hold the values that a colour dialog writes back when it
     * is closed with its negative button.
     */
    public static class SettingsFragment extends PreferenceFragment implements
            DialogResultListener {

        /**
         * Host activity, set at the start of onCreate. getSummary, the save helpers, orientation
         * changes and restartActivity all depend on it, so they only work after onCreate has run.
         */
        private Activity activity;
        /**
         * Colour value passed to ColorPreferences.setColor by the negative choice of a colour
         * dialog, with pendingColorType as the type argument.
         */
        private String pendingColor;
        private int pendingColorType;

        /**
         * Returns a user-friendly summary for the preference value stored under the passed key
         * in the default shared preferences.<br/>
         * If the key is not handled here, the key itself is returned.
         *
         * @param key The key of the corresponding preference we are fetching the value for.
         * @return A user-friendly String representation of the stored preference value.
         */
        private String getSummary(String key) {

            // Stays null for a key_sort_files value outside 0 to 5, so such a preference shows no
            // summary text.
            String summary = null;

            // Each default below must match the one used by the code that reads the same key. For
            // example, key_screen_orientation defaults to false here and in
            // applyScreenOrientation.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

            switch (key) {

                case "key_screen_orientation":
                    boolean screenOrientation = pref.getBoolean(key, false);
                    if (screenOrientation)
                        summary = getString(R.string.enable);
                    else
                        summary = getString(R.string.disable);
                    break;

                case "key_sort_files":
                    // onResult stores the list dialog's int as it comes, so these numbers must
                    // follow the entry order in showSortDialog. For example, the fourth entry
                    // gives 3, which shows file_last_modified_desc.
                    int sortFiles = pref.getInt(key, 0);
                    if (sortFiles == 0)
                        summary = getString(R.string.file_name_asc);
                    else if (sortFiles == 1)
                        summary = getString(R.string.file_name_desc);
                    else if (sortFiles == 2)
                        summary = getString(R.string.file_last_modified_asc);
                    else if (sortFiles == 3)
                        summary = getString(R.string.file_last_modified_desc);
                    else if (sortFiles == 4)
                        summary = getString(R.string.file_size_asc);
                    else if (sortFiles == 5)
                        summary = getString(R.string.file_size_desc);
                    break;

                case "key_show_thumbnails":
                    boolean showThumbnails = pref.getBoolean(key, true);
                    if (showThumbnails)
                        summary = getString(R.string.show);
                    else
                        summary = getString(R.string.hide);
                    break;

                case "key_continuous_playback":
                    boolean continuousPlayback = pref.getBoolean(key, true);
                    if (continuousPlayback)
                        summary = getString(R.string.enable);
                    else
                        summary = getString(R.string.disable);
                    break;

                case "key_background_playback":
                    boolean backgroundPlayback = pref.getBoolean(key, false);
                    if (backgroundPlayback)
                        summary = getString(R.string.enable);
                    else
                        summary = getString(R.string.disable);
                    break;

                case "key_player_orientation":
                    // Defaults to true, so an unset value shows landscape, the label on the
                    // positive button of its dialog.
                    boolean playerOrientation = pref.getBoolean(key, true);
                    if (playerOrientation)
                        summary = getString(R.string.landscape);
                    else
                        summary = getString(R.string.portrait);
                    break;

                case "key_ui_auto_hide":
                    boolean uiAutoHide = pref.getBoolean(key, true);
                    if (uiAutoHide)
                        summary = getString(R.string.enable);
                    else
                        summary = getString(R.string.disable);
                    break;

                case "key_flip_horizontal":
                    boolean flipHorizontal = pref.getBoolean(key, false);
                    if (flipHorizontal)
                        summary = getString(R.string.enable);
                    else
                        summary = getString(R.string.disable);
                    break;

                case "key_music_file":
                    boolean music = pref.getBoolean(key, true);
                    if (music)
                        summary = getString(R.string.enable);
                    else
                        summary = getString(R.string.disable);
                    break;

                case "key_controller_color":
                    // The default depends on the API level: true (shown as black) on API 21 and
                    // above, false (white) below. Code reading this key needs the same default for
                    // the summary to match what it does.
                    boolean blackControls = pref.getBoolean(key, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? true : false));
                    if (blackControls)
                        summary = getString(R.string.black);
                    else
                        summary = getString(R.string.white);
                    break;

                case "key_hidden_folder":
                    boolean showHiddenFolder = pref.getBoolean(key, false);
                    if (showHiddenFolder)
                        summary = getString(R.string.show);
                    else
                        summary = getString(R.string.hide);
                    break;
                case "key_resume_playback":
                    boolean resumePlayback = pref.getBoolean(key, false);
                    if (resumePlayback)
                        summary = getString(R.string.enable);
                    else
                        summary = getString(R.string.disable);
                    break;

                case "key_ads_type":
                    // Unset means 1. Any value other than 0 shows ads_type_banner, not only 1.
                    int adsType = pref.getInt(key, 1);
                    switch (adsType) {
                        case 0:
                            summary = getString(R.string.ads_type_no);
                            break;
                        default:
                            summary = getString(R.string.ads_type_banner);
                            break;
                    }
                    break;

                default:
                    // An unhandled key shows the key itself as its summary.
                    summary = key;
                    break;

            }

            return summary;
        }

        /**
         * The positive button is labelled enable and the negative disable; onResult stores
         * positive as true. The title string is also the fragment tag and the key that onResult
         * routes on.
         */
        private void showScreenOrientationDialog() {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(1,
                    R.drawable.ic_settings_screen_orientation, getString(R.string.screen_orientation), getString(R.string.screen_orientation_message), getString(R.string.enable), getString(R.string.disable));
            dialog.setListener(this);
            dialog.show(getFragmentManager(), getString(R.string.screen_orientation));
        }

        private void saveIntPref(String key, int value) {
            // Save the result in a shared preference
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putInt(key, value);
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so getSummary called right after this already sees the new value.
            editor.apply();
        }

        private void saveBooleanPref(String key, boolean value) {
            // Save the result in a shared preference
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putBoolean(key, value);
            editor.apply();
        }

        /**
         * Shows the sort files preference list dialog.
         */
        private void showSortDialog() {
            // The position of each entry is the stored int: 0 is file_name_asc and 5 is
            // file_size_desc, the same mapping getSummary uses. Reordering this list without
            // changing getSummary would show the wrong label.
            List<String> list = new ArrayList<>();
            list.add(getString(R.string.file_name_asc));
            list.add(getString(R.string.file_name_desc));
            list.add(getString(R.string.file_last_modified_asc));
            list.add(getString(R.string.file_last_modified_desc));
            list.add(getString(R.string.file_size_asc));
            list.add(getString(R.string.file_size_desc));

            // The sort_files title is the routing key in onResult, where the int result is saved
            // as key_sort_files.
            ListDialogFragment dialog = ListDialogFragment.newInstance(R.drawable.ic_settings_sort_files,
                    getString(R.string.sort_files), list);
            dialog.setListener(this);
            dialog.show(getFragmentManager(), getString(R.string.sort_files));
        }

        /**
         * Shows the show thumbnails preference dialog.
         */
        private void showThumbnailsDialog() {
            // Positive is labelled show and stored as true under key_show_thumbnails, which
            // getSummary turns back into show.
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(1,
                    R.drawable.ic_settings_show_thumbnails, getString(R.string.show_thumbnails), getString(R.string.show_thumbnails_message),
                    getString(R.string.show), getString(R.string.hide));
            dialog.setListener(this);
            dialog.show(getFragmentManager(), getString(R.string.show_thumbnails));
        }

        /**
         * Shows the continuous playback preference dialog.
         */
        private void showContinuousPlaybackDialog() {
            // As in the other enable/disable dialogs, the title passed here is also the tag and
            // must match its branch in onResult, or the result is dropped.
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(1
                    , R.drawable.ic_settings_continuous_playback, getString(R.string.continuous_playback),
                    getString(R.string.continuous_playback_message), getString(R.string.enable), getString(R.string.disable));
            dialog.setListener(this);
            dialog.show(getFragmentManager(), getString(R.string.continuous_playback));
        }

        /**
         * Shows the background playback preference dialog.
         */
        private void showBackgroundPlaybackDialog() {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(1
                    , R.drawable.ic_settings_background_playback, getString(R.string.background_playback),
                    getString(R.string.background_playback_message), getString(R.string.enable), getString(R.string.disable));
            dialog.setListener(this);
            dialog.show(getFragmentManager(), getString(R.string.background_playback));
        }

        /**
         * Shows the select player orientation dialog.
         */
        private void showPlayerOrientationDialog() {
            // Positive is labelled landscape and stored as true; getSummary shows true as
            // landscape and uses true when the value is unset.
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(1
                    , R.drawable.ic_settings_player_orientation, getString(R.string.player_orientation),
                    getString(R.string.player_orientation_message), getString(R.string.landscape), getString(R.string.portrait));
            dialog.setListener(this);
            dialog.show(getFragmentManager(), getString(R.string.player_orientation));
        }

        /**
         * Positive enables key_resume_playback; the summary default is false, so an unset value
         * shows disable.
         */
        private void showResumePlaybackDialog() {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(1
                    , R.drawable.ic_settings_resume_playback, getString(R.string.resume_playback),
                    getString(R.string.resume_playback_message), getString(R.string.enable), getString(R.string.disable));
            dialog.setListener(this);
            dialog.show(getFragmentManager(), getString(R.string.resume_playback));
        }

        /**
         * Shows the controller auto hide preference dialog.
         */
        private void showUiAutoHideDialog() {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(1
                    , R.drawable.ic_settings_ui_auto_hide, getString(R.string.ui_auto_hide),
                    getString(R.string.ui_auto_hide_message), getString(R.string.enable), getString(R.string.disable));
            dialog.setListener(this);
            dialog.show(getFragmentManager(), getString(R.string.ui_auto_hide));
        }

        /**
         * Shows the flip horizontal preference dialog.
         */
        private void showFlipHorizontalDialog() {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(1
                    , R.drawable.ic_settings_flip_horizontal, getString(R.string.flip_horizontal),
                    getString(R.string.flip_horizontal_message), getString(R.string.enable), getString(R.string.disable));
            dialog.setListener(this);
            dialog.show(getFragmentManager(), getString(R.string.flip_horizontal));
        }

        /**
         * Replaces this screen with a fresh copy of itself. The new instance runs onCreate again
         * and rereads the colours for the bars and title.
         */
        private void restartActivity() {
            // overridePendingTransition(0, 0) on both sides of finish() removes the closing
            // animation, so the swap looks like it happens in place.
            activity.overridePendingTransition(0, 0);
            activity.finish();
            activity.overridePendingTransition(0, 0);
            Intent intent = activity.getIntent();
            // Changes the intent object this activity holds and then reuses it for the new
            // instance, so the opening animation is also suppressed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Launched through the fragment, which is still attached at this point because
            // finish() only asks for the activity to close.
            startActivity(intent);
        }

        /**
         * Picks a branch by comparing dialogTitle with string resources in an if-else chain, so at
         * most one branch runs and a title matching none does nothing. result is cast to int: for
         * confirm dialogs it is a DialogInterface button code, for the sort list the stored value.
         * In most toggle branches a button other than positive or negative saves nothing, yet the
         * summary is still refreshed from the stored value.
         */
        @Override
        public void onResult(String dialogTitle, Object result) {

            // Update ads type preference
            if (dialogTitle.equals(getString(R.string.ads_type))) {
                // Save the result in a shared preference
                saveIntPref("key_ads_type", (int) result);

                // Update the summary
                findPreference("key_ads_type").setSummary(getSummary("key_ads_type"));
            }

            // Rate Us
            else if (dialogTitle.equals(getString(R.string.write_review))) {
                switch ((int) result) {
                    case DialogInterface.BUTTON_POSITIVE:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                        break;
                }
            }

            //  Screen orientation listener
            else if (dialogTitle.equals(getString(R.string.screen_orientation))) {
                // Besides saving, each button applies the new mode to the host activity at once,
                // using the same two constants as applyScreenOrientation, so no restart is needed.
                // Each button also calls an AdHelper loader first.
                switch ((int) result) {
                    case DialogInterface.BUTTON_POSITIVE:
                        AdHelper.loadFacebookInterstitial(getActivity());
                        saveBooleanPref("key_screen_orientation", true);
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        AdHelper.loadAdMobInterstitial(getActivity());
                        saveBooleanPref("key_screen_orientation", false);
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        break;
                }

                // Update the summary
                findPreference("key_screen_orientation").setSummary(getSummary("key_screen_orientation"));
            }

            // Sort files
            else if (dialogTitle.equals(getString(R.string.sort_files))) {
                // Saves without checking the range; see getSummary for how 0 to 5 are shown.
                AdHelper.loadFacebookInterstitial(getActivity());
                saveIntPref("key_sort_files", (int) result);

                // Update the summary
                findPreference("key_sort_files").setSummary(getSummary("key_sort_files"));
            }

            //  Hidden folder
            else if (dialogTitle.equals(getString(R.string.hidden_folder))) {
                // Positive stores true and negative false; getSummary shows them as show and hide.
                switch ((int) result) {
                    case DialogInterface.BUTTON_POSITIVE:
                        saveBooleanPref("key_hidden_folder", true);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        saveBooleanPref("key_hidden_folder", false);
                        break;
                }

                // Update the summary
                findPreference("key_hidden_folder").setSummary(getSummary("key_hidden_folder"));
            }

            // Show Thumbnails
            else if (dialogTitle.equals(getString(R.string.show_thumbnails))) {
                // Which AdHelper loader runs, if any, differs by button and by setting; the saved
                // value depends only on the button.
                switch ((int) result) {
                    case DialogInterface.BUTTON_POSITIVE:
                        AdHelper.loadAdMobInterstitial(getActivity());
                        saveBooleanPref("key_show_thumbnails", true);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        AdHelper.loadFacebookInterstitial(getActivity());
                        saveBooleanPref("key_show_thumbnails", false);
                        break;
                }

                // Update the summary
                findPreference("key_show_thumbnails").setSummary(getSummary("key_show_thumbnails"));
            }

            // Continuous playback
            else if (dialogTitle.equals(getString(R.string.continuous_playback))) {
                switch ((int) result) {
                    case DialogInterface.BUTTON_POSITIVE:
                        AdHelper.loadFacebookInterstitial(getActivity());
                        saveBooleanPref("key_continuous_playback", true);
                        break;

                    // Negative saves without calling any loader.
                    case DialogInterface.BUTTON_NEGATIVE:
                        saveBooleanPref("key_continuous_playback", false);
                        break;
                }

                // Update the summary
                findPreference("key_continuous_playback").setSummary(getSummary("key_continuous_playback"));
            }

            // Background playback
            else if (dialogTitle.equals(getString(R.string.background_playback))) {
                switch ((int) result) {
                    case DialogInterface.BUTTON_POSITIVE:
                        AdHelper.loadFacebookInterstitial(getActivity());
                        saveBooleanPref("key_background_playback", true);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        AdHelper.loadAdMobInterstitial(getActivity());
                        saveBooleanPref("key_background_playback", false);
                        break;
                }

                // Update the summary
                findPreference("key_background_playback").setSummary(getSummary("key_background_playback"));
            }

            // Player orientation
            else if (dialogTitle.equals(getString(R.string.player_orientation))) {
                // Only saves the choice; unlike screen orientation, nothing is applied to the
                // current activity here.
                switch ((int) result) {
                    case DialogInterface.BUTTON_POSITIVE:
                        saveBooleanPref("key_player_orientation", true);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        saveBooleanPref("key_player_orientation", false);
                        break;
                }

                // Update the summary
                findPreference("key_player_orientation").setSummary(getSummary("key_player_orientation"));
            }

            // Resume playback
            else if (dialogTitle.equals(getString(R.string.resume_playback))) {
                // Positive stores true, and getSummary then shows enable.
                switch ((int) result) {
                    case DialogInterface.BUTTON_POSITIVE:
                        AdHelper.loadAdMobInterstitial(getActivity());
                        saveBooleanPref("key_resume_playback", true);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        saveBooleanPref("key_resume_playback", false);
                        break;
                }

                // Update the summary
                findPreference("key_resume_playback").setSummary(getSummary("key_resume_playback"));
            }

            // Controller auto hide
            else if (dialogTitle.equals(getString(R.string.ui_auto_hide))) {
                // Both buttons call the same loader before saving.
                switch ((int) result) {
                    case DialogInterface.BUTTON_POSITIVE:
                        AdHelper.loadAdMobInterstitial(getActivity());
                        saveBooleanPref("key_ui_auto_hide", true);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        AdHelper.loadAdMobInterstitial(getActivity());
                        saveBooleanPref("key_ui_auto_hide", false);
                        break;
                }

                // Update the summary
                findPreference("key_ui_auto_hide").setSummary(getSummary("key_ui_auto_hide"));
            }

            // Flip horizontal
            else if (dialogTitle.equals(getString(R.string.flip_horizontal))) {
                switch ((int) result) {
                    case DialogInterface.BUTTON_POSITIVE:
                        AdHelper.loadFacebookInterstitial(getActivity());
                        saveBooleanPref("key_flip_horizontal", true);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        AdHelper.loadAdMobInterstitial(getActivity());
                        saveBooleanPref("key_flip_horizontal", false);
                        break;
                }

                // Update the summary
                findPreference("key_flip_horizontal").setSummary(getSummary("key_flip_horizontal"));
            }

            // Music file
            else if (dialogTitle.equals(getString(R.string.music_file))) {
                // Positive stores true and negative false for key_music_file; the summary default
                // is true.
                switch ((int) result) {
                    case DialogInterface.BUTTON_POSITIVE:
                        saveBooleanPref("key_music_file", true);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        saveBooleanPref("key_music_file", false);
                        break;
                }

                // Update the summary
                findPreference("key_music_file").setSummary(getSummary("key_music_file"));
            }

            // Controller background
            else if (dialogTitle.equals(getString(R.string.controller_color))) {
                // getSummary shows true as black and false as white.
                switch ((int) result) {
                    case DialogInterface.BUTTON_POSITIVE:
                        saveBooleanPref("key_controller_color", true);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        saveBooleanPref("key_controller_color", false);
                        break;
                }

                // Update the summary
                findPreference("key_controller_color").setSummary(getSummary("key_controller_color"));
            }

            // Choose color
            else if (dialogTitle.equals(getString(R.string.action_bar))
                    || dialogTitle.equals(getString(R.string.title))
                    || dialogTitle.equals(getString(R.string.menu_icon))
                    || dialogTitle.equals(getString(R.string.accent))
                    || dialogTitle.equals(getString(R.string.primary_text))
                    || dialogTitle.equals(getString(R.string.secondary_text))
                    || dialogTitle.equals(getString(R.string.background))
                    || dialogTitle.equals(getString(R.string.player_button))
                    || dialogTitle.equals(getString(R.string.player_text))
                    || dialogTitle.equals(getString(R.string.seek_bar))
                    || dialogTitle.equals(getString(R.string.seek_bar_thumb))) {

                // Positive restarts the activity so the chosen colour shows in every restyled
                // view. Negative writes pendingColor under pendingColorType through
                // ColorPreferences.setColor and does not restart. Other codes do nothing.
                switch ((int) result) {
                    // Positive button listener
                    case DialogInterface.BUTTON_POSITIVE:
                        restartActivity();
                        break;

                    // Negative button listener
                    case DialogInterface.BUTTON_NEGATIVE:
                        ColorPreferences.setColor(activity, pendingColorType, pendingColor);
                        break;
                }
            }

            // Reset colors
            else if (dialogTitle.equals(getString(R.string.reset_colors))) {
                // Only the positive button resets the colours.
                switch ((int) result) {
                    // Positive button listener
                    case DialogInterface.BUTTON_POSITIVE:
                        // Removes all eleven colour keys, key_color_type_1 to key_color_type_11,
                        // so each reader falls back to its default; for example, applyThemeColor
                        // goes back to R.color.default_action_bar.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                        editor.remove("key_color_type_1");
                        editor.remove("key_color_type_2");
                        editor.remove("key_color_type_3");
                        editor.remove("key_color_type_4");
                        editor.remove("key_color_type_5");
                        editor.remove("key_color_type_6");
                        editor.remove("key_color_type_7");
                        editor.remove("key_color_type_8");
                        editor.remove("key_color_type_9");
                        editor.remove("key_color_type_10");
                        editor.remove("key_color_type_11");
                        editor.apply();

                        // Comes after apply(), which has already updated the in-memory values, so
                        // the restarted screen reads the defaults.
                        restartActivity();
                        break;
                }
            }

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before the preference setup below, since getSummary reads preferences
            // through activity.
            activity = getActivity();

            // Must come before the findPreference calls. Each key looked up below must exist in
            // this XML, because the returned Preference is used without a null check.
            addPreferencesFromResource(R.xml.preference_screen);

            // Screen orientation
            Preference screenOrientation = findPreference("key_screen_orientation");
            // Each preference gets a themed icon, a summary built from its stored value and a
            // click listener that opens its dialog.
            screenOrientation.setIcon(FileUtils.getThemedDrawable(activity, R.drawable.ic_settings_screen_orientation));
            screenOrientation.setSummary(getSummary("key_screen_orientation"));
            screenOrientation.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showScreenOrientationDialog();
                    // Returning false leaves the click unconsumed, so the framework's own handling
                    // for the preference still runs after the dialog opens.
                    return false;
                }
            });


            // Sort files
            Preference sortFiles = findPreference("key_sort_files");
            sortFiles.setIcon(FileUtils.getThemedDrawable(activity, R.drawable.ic_settings_sort_files));
            // The summary shown here follows the same 0 to 5 mapping as the list order in
            // showSortDialog.
            sortFiles.setSummary(getSummary("key_sort_files"));
            sortFiles.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showSortDialog();
                    return false;
                }
            });

            // Show thumbnails
            Preference showThumbnails = findPreference("key_show_thumbnails");
            showThumbnails.setIcon(FileUtils.getThemedDrawable(activity, R.drawable.ic_settings_show_thumbnails));
            showThumbnails.setSummary(getSummary("key_show_thumbnails"));
            showThumbnails.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showThumbnailsDialog();
                    return false;
                }
            });

            // Continuous playback
            Preference continuousPlayback = findPreference("key_continuous_playback");
            continuousPlayback.setIcon(FileUtils.getThemedDrawable(activity, R.drawable.ic_settings_continuous_playback));
            continuousPlayback.setSummary(getSummary("key_continuous_playback"));
            continuousPlayback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showContinuousPlaybackDialog();
                    return false;
                }
            });

            // Background playback
            Preference backgroundPlayback = findPreference("key_background_playback");
            backgroundPlayback.setIcon(FileUtils.getThemedDrawable(activity, R.drawable.ic_settings_background_playback));
            backgroundPlayback.setSummary(getSummary("key_background_playback"));
            backgroundPlayback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showBackgroundPlaybackDialog();
                    return false;
                }
            });

            // Player orientation
            Preference playerOrientation = findPreference("key_player_orientation");
            // The icon is themed through FileUtils with the host activity as context, like the
            // others.
            playerOrientation.setIcon(FileUtils.getThemedDrawable(activity, R.drawable.ic_settings_player_orientation));
            playerOrientation.setSummary(getSummary("key_player_orientation"));
            playerOrientation.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showPlayerOrientationDialog();
                    return false;
                }
            });

            // Resume playback
            Preference resumePlayback = findPreference("key_resume_playback");
            resumePlayback.setIcon(FileUtils.getThemedDrawable(activity, R.drawable.ic_settings_resume_playback));
            resumePlayback.setSummary(getSummary("key_resume_playback"));
            resumePlayback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showResumePlaybackDialog();
                    return false;
                }
            });

            // Controller auto hide
            Preference uiAutoHide = findPreference("key_ui_auto_hide");
            uiAutoHide.setIcon(FileUtils.getThemedDrawable(activity, R.drawable.ic_settings_ui_auto_hide));
            uiAutoHide.setSummary(getSummary("key_ui_auto_hide"));
            uiAutoHide.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showUiAutoHideDialog();
                    return false;
                }
            });

            // Flip horizontal
            Preference flipHorizontal = findPreference("key_flip_horizontal");
            // The last preference set up here; any key not set up in this method keeps the summary
            // and behaviour given in the XML.
            flipHorizontal.setIcon(FileUtils.getThemedDrawable(activity, R.drawable.ic_settings_flip_horizontal));
            flipHorizontal.setSummary(getSummary("key_flip_horizontal"));
            flipHorizontal.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showFlipHorizontalDialog();
                    return false;
                }
            });

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The superclass builds the list view, and it gets a fixed white background whatever
            // the theme colours are.
            View rootView = super.onCreateView(inflater, container, savedInstanceState);
            rootView.setBackgroundColor(getResources().getColor(android.R.color.white));

            return rootView;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }
    }
}
