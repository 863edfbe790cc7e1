/*
 * Hosts the file browser fragment under a toolbar, with menu items for theme color, reload and
 * settings. The theme color is kept under key_color_type_1 in default shared preferences:
 * onColorSelection writes it, applyThemeColor reads it back, and onRestart reapplies theme,
 * overscroll tint and orientation whenever the activity returns after being stopped. Each confirm
 * dialog shown here reports to onResult, which tells dialogs apart by the tag they were shown
 * with. On Marshmallow and above, onStart asks for storage and phone-state access through a dialog
 * whose answer leads to requestPermissions and then onRequestPermissionsResult.
 */
package dralerel.timelyvideo.plalistawsome.playeractivity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.color.CircleView;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import dralerel.timelyvideo.plalistawsome.R;
import dralerel.timelyvideo.plalistawsome.browser.FileBrowserFragment;
import dralerel.timelyvideo.plalistawsome.entity.ColorPreferences;
import dralerel.timelyvideo.plalistawsome.util.FileUtils;
import dralerel.timelyvideo.plalistawsome.util.NoOpUtils;
import dralerel.timelyvideo.plalistawsome.util.dialog.ConfirmDialogFragment;
import dralerel.timelyvideo.plalistawsome.util.dialog.DialogResultListener;

public class NavMainActivity extends AppCompatActivity implements ColorChooserDialog.ColorCallback, DialogResultListener {
    SharedPreferences prefs;
    Toolbar toolbar;
    /**
     * Held so refresh and back presses reach the fragment; on recreation it is replaced by the
     * instance the fragment manager restored.
     */
    private FileBrowserFragment videoListFragment;
    private AdView adView;

    private void applyThemeColor() {
        // Falls back to the default_action_bar resource color until a color is picked; the same
        // key is written by onColorSelection and preselected in the chooser.
        int themeColor = PreferenceManager.getDefaultSharedPreferences(this).getInt("key_color_type_1", getResources().getColor(R.color.default_action_bar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeColor));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar gets the shade that CircleView.shiftColorDown makes from the theme
            // color, while the navigation bar takes the theme color unchanged; both setters exist
            // only from Lollipop on.
            getWindow().setStatusBarColor(CircleView.shiftColorDown(themeColor));
            getWindow().setNavigationBarColor(themeColor);
        }
    }

    private void applyOverscrollGlow() {
        //Tint the overscroll drawables on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The platform's own overscroll drawables are found by name; getIdentifier returns 0
            // when no drawable of that name exists.
            int glowDrawableId = getResources().getIdentifier("overscroll_glow", "drawable", "android");
            FileUtils.getTintedDrawable(getApplicationContext(), glowDrawableId, 4);
            int edgeDrawableId = getResources().getIdentifier("overscroll_edge", "drawable", "android");
            FileUtils.getTintedDrawable(getApplicationContext(), edgeDrawableId, 4);
        }
    }

    private void applyScreenOrientation() {
        // True lets the screen follow the sensor through all four rotations; false or unset keeps
        // it in portrait, which the sensor may still turn upside down.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("key_screen_orientation", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        AdHelper.loadAdMobInterstitial(getApplicationContext());
        Log.e("Color", selectedColor + ":");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // later reads in this process see the new color.
        editor.putInt("key_color_type_1", selectedColor);
        editor.apply();

        if (getSupportActionBar() != null) {
        }
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(selectedColor));
        // Repeats applyThemeColor's bar coloring with the picked value, so the bars change without
        // waiting for the next restart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(CircleView.shiftColorDown(selectedColor));
           getWindow().setNavigationBarColor(selectedColor);
        }

        //Apply new color
        videoListFragment.refresh();
    }

    @Override
    public void onResult(String tag, Object result) {
        // Each branch matches the tag one dialog was shown with: quit_app from a long back press,
        // permission_grant from onStart, and error from a denied request.
        if (tag.equals(getString(R.string.quit_app))) {
            // result is the pressed button, boxed as an Integer; only the positive button closes
            // the activity.
            if ((Integer) result == DialogInterface.BUTTON_POSITIVE) {
                finish();
            }
        } else if (tag.equals(getString(R.string.permission_grant))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Code 2 is matched in onRequestPermissionsResult, where the results arrive in
                // this order: READ_PHONE_STATE at index 0, WRITE_EXTERNAL_STORAGE at index 1.
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else if (tag.equals(getString(R.string.error))) {
            // Any answer to the error dialog ends the activity; the button pressed is not checked.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment sees the back press first; the activity closes only when handleBackPress
        // returns false.
        if (!videoListFragment.handleBackPress()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navactivity_main);

        prefs = PreferenceManager.getDefaultSharedPreferences(NavMainActivity.this);

        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        try {

            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

            // Both the ad_date resource and today are read with the same day/month/year pattern,
            // so the comparison is by calendar day.
            Date adDate = formatter.parse(getResources().getString(R.string.ad_date));
            String todayText = formatter.format(Calendar.getInstance().getTime());
            // Formatting today and parsing it back drops the time of day. On the day named in
            // ad_date, compareTo returns 0 and the flag is set true, as it is on any later day;
            // earlier days set it false.
            Date today = formatter.parse(todayText);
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
            // If the resource fails to parse, the stored flag keeps whatever value it had.
            e.printStackTrace();
        }

        boolean status = prefs.getBoolean("bool", false);
        if (status == false) {
        } else {
        }

        // A static switch on the fragment class, reset to false every time this activity is
        // created.
        FileBrowserFragment.filterEnabled = false;

        //Obtain toolbar
        toolbar = findViewById(R.id.toolbar);
        // The toolbar must become the support action bar before applyThemeColor, which colors it
        // through getSupportActionBar.
        setSupportActionBar(toolbar);

        videoListFragment = FileBrowserFragment.getInstance();

        // On recreation the fragment manager restores the fragment that was already added, and
        // that copy is the one kept. Adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, videoListFragment).commit();
        } else {
            videoListFragment = (FileBrowserFragment) getFragmentManager().findFragmentById(R.id.container);
        }

        // Styling runs here and again in onRestart, so changes saved on the settings screen show
        // up when the user comes back.
        applyThemeColor();
        applyOverscrollGlow();
        applyScreenOrientation();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true shows the menu; the icon tints are applied later in onPrepareOptionsMenu.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Only a long press of back is handled; the dialog's quit_app tag routes its answer to
        // onResult, and returning true consumes the event.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_theme) {


            AdHelper.loadAdMobInterstitial(getApplicationContext());


            // The chooser opens with the stored color preselected and reports the pick through
            // onColorSelection, because this activity is its ColorCallback.
            new ColorChooserDialog.Builder(this, R.string.color_palette).titleSub(R.string.colors)
                    .preselect(PreferenceManager.getDefaultSharedPreferences(this).getInt("key_color_type_1", getResources().getColor(R.color.default_action_bar)))
                    .show();

        } else if (id == R.id.action_reload) {
            videoListFragment.refresh();
        } else if (id == R.id.action_settings) {


            AdHelper.loadFacebookInterstitial(getApplicationContext());

            // Changes made there, such as orientation or colors, are applied in onRestart on
            // return.
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //Set tint color in real time
        String currentColor = ColorPreferences.getColorNonNull(getApplicationContext(), 3);

        MenuItem itemReload = menu.findItem(R.id.action_reload);
        MenuItem itemTheme = menu.findItem(R.id.action_theme);
        MenuItem itemSettings = menu.findItem(R.id.action_settings);


        // The color at index 3 goes through Color.parseColor, which throws
        // IllegalArgumentException on a malformed string; SRC_IN keeps each icon's shape and
        // replaces its color.
        itemTheme.getIcon().setColorFilter(Color.parseColor(currentColor), PorterDuff.Mode.SRC_IN);
        itemReload.getIcon().setColorFilter(Color.parseColor(currentColor), PorterDuff.Mode.SRC_IN);
        itemSettings.getIcon().setColorFilter(Color.parseColor(currentColor), PorterDuff.Mode.SRC_IN);


        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Permission request result
        if (requestCode == 2) {
            // Both entries must be granted. The length check covers the empty array Android
            // returns when a request is interrupted.
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                videoListFragment.refresh();
            } else {
                // On a denial, a non-cancelable error dialog is shown, and onResult closes the
                // activity once it is answered.
                ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(
                        0, R.drawable.ic_common_error, getString(R.string.error), getString(R.string.permission_error));
                confirmDialog.setCancelable(false);
                confirmDialog.setListener(this);
                confirmDialog.show(getFragmentManager(), getString(R.string.error));
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        applyThemeColor();
        applyOverscrollGlow();
        applyScreenOrientation();

        // Invalidating the menu makes onPrepareOptionsMenu run again, so the icons pick up a
        // changed color.
        invalidateOptionsMenu();
        // isAdded keeps refresh from reaching a fragment that is no longer attached to this
        // activity.
        if (videoListFragment != null && videoListFragment.isAdded()) {
            videoListFragment.refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the held fragment is not attached by resume time, the activity closes instead of
        // showing an empty container.
        if (videoListFragment != null && !videoListFragment.isAdded()) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //Permission check for Marshmallow and above
        NoOpUtils.noOp();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This check runs on every start, so revoking either permission in system settings
            // brings the dialog back the next time the activity starts.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(
                        0, R.drawable.ic_common_warning, getString(R.string.permission_grant), getString(R.string.permission_grant_message));
                // Non-cancelable, so it can only be left by a button, and onResult turns that into
                // the actual permission request.
                confirmDialog.setCancelable(false);
                confirmDialog.setListener(this);
                confirmDialog.show(getFragmentManager(), getString(R.string.permission_grant));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
