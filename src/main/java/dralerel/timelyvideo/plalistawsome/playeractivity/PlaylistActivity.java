/*
 * Shows the playlist fragment under an action bar colored from ColorPreferences, with a colored
 * title and, on Lollipop and above, a recents-screen entry. onCreate records the ad_date flag in
 * default preferences, adds or restores the fragment, then applies bar colors, overscroll tint,
 * task description and orientation. A long back press opens a quit dialog; a positive answer,
 * handled in onResult, finishes the activity and moves its task to the background.
 */
package dralerel.timelyvideo.plalistawsome.playeractivity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import dralerel.timelyvideo.plalistawsome.R;
import dralerel.timelyvideo.plalistawsome.browser.PlaylistFragment;
import dralerel.timelyvideo.plalistawsome.entity.ColorPreferences;
import dralerel.timelyvideo.plalistawsome.util.FileUtils;
import dralerel.timelyvideo.plalistawsome.util.dialog.ConfirmDialogFragment;
import dralerel.timelyvideo.plalistawsome.util.dialog.DialogResultListener;

public class PlaylistActivity extends Activity implements DialogResultListener {
    SharedPreferences prefs;
    private PlaylistFragment playlistFragment;

    private void applyActionBarColor() {
        // Color index 1 styles the action bar, while the status bar takes a fixed literal color
        // instead.
        String currentColor = ColorPreferences.getColorNonNull(getApplicationContext(), 1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Translucency must be off and bar-background drawing on for setStatusBarColor to take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            try {

                window.setStatusBarColor(Color.parseColor("#008000"));
            } catch (Exception e) {
                // Used if parsing the literal throws.
                window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
            }
        }


        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(currentColor)));
            // The split background gets the same color, so a split action bar matches the main
            // one.
            actionBar.setSplitBackgroundDrawable(new ColorDrawable(Color.parseColor(currentColor)));
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    private void applyTaskDescription() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Sets the label, icon and color shown for this task on the recents screen, built from
            // the app name and launcher icon.
            setTaskDescription(new ActivityManager.TaskDescription(getString(R.string.app_name),
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), Color.parseColor("#008080")));
        }
    }

    private void applyOverscrollGlow() {
        //Tint the overscroll drawables on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop, the platform overscroll drawables are looked up by name;
            // getIdentifier returns 0 if one is absent.
            int glowDrawableId = getResources().getIdentifier("overscroll_glow", "drawable", "android");
            FileUtils.getTintedDrawable(getApplicationContext(), glowDrawableId, 4);
            int edgeDrawableId = getResources().getIdentifier("overscroll_edge", "drawable", "android");
            FileUtils.getTintedDrawable(getApplicationContext(), edgeDrawableId, 4);
        }
    }

    private void applyScreenOrientation() {
        // True follows the sensor in all four rotations; false or unset stays in portrait.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("key_screen_orientation", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public void onResult(String tag, Object result) {
        // Only the quit dialog is handled here; any other tag is ignored.
        if (tag.equals(getString(R.string.quit_app))) {
            if ((Integer) result == DialogInterface.BUTTON_POSITIVE) {
                finish();
                // Sends the whole task to the background as well, so the user leaves the app.
                moveTaskToBack(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);

        prefs = PreferenceManager.getDefaultSharedPreferences(PlaylistActivity.this);

        try {

            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

            Date adDate = formatter.parse(getResources().getString(R.string.ad_date));
            String todayText = formatter.format(Calendar.getInstance().getTime());
            Date today = formatter.parse(todayText);
            // Today is formatted and parsed back so the time of day is dropped; a resource date on
            // or before today sets the flag true, and a later one sets it false.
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
            // A resource that fails to parse leaves the stored flag unchanged.
            e.printStackTrace();
        }

        boolean status = prefs.getBoolean("bool", false);
        if (status == false) {
        } else {
        }

        playlistFragment = PlaylistFragment.getInstance();

        // Skipped on recreation because the fragment manager restores the fragment that was
        // already added, and that copy is the one kept.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, playlistFragment).commit();
        } else {
            playlistFragment = (PlaylistFragment) getFragmentManager().findFragmentById(R.id.container);
        }

        // setContentView has already run, so the action bar exists for the color helpers to style.
        applyActionBarColor();
        applyOverscrollGlow();
        applyTaskDescription();
        applyScreenOrientation();


        //set Action Bar Title Color
        String titleColor = ColorPreferences.getColorNonNull(getApplicationContext(), 2);
        // Colors longer than seven characters are read as #AARRGGBB and cut to #RRGGBB, so only
        // the red, green and blue digits reach the font tag; #FF123456 becomes #123456.
        if (titleColor.length() > 7) {
            titleColor = "#" + titleColor.substring(3, 9);
        }


        // Html.fromHtml turns the font tag into a colored span, so the title's text color changes
        // without a custom view.
        setTitle(Html.fromHtml("<font color=\"" + titleColor + "\">" + getString(R.string.playlist) + "</font>"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(
                    1, R.drawable.ic_common_warning, getString(R.string.quit_app), "");
            confirmDialog.setListener(this);
            confirmDialog.show(getFragmentManager(), getString(R.string.quit_app));
            return true;
        } else {
            return super.onKeyLongPress(keyCode, event);
        }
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

        // If the fragment is not attached by resume time, the activity closes rather than showing
        // an empty container.
        if (playlistFragment != null && !playlistFragment.isAdded()) {
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
