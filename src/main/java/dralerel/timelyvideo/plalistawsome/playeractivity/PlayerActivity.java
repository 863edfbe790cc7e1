/*
 * Plays one video in a fragment, taking the file either from a view intent sent by another app or
 * from the key_file_path extra. onCreate resolves the path and hands it to the player fragment;
 * onNewIntent does the same for a later intent and starts playback at once. The window is set up
 * fullscreen with dark bars, and orientation follows key_screen_orientation. Confirm dialogs
 * report back through onResult, where quitting or an error both finish the activity and send its
 * task to the background.
 */
package dralerel.timelyvideo.plalistawsome.playeractivity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import dralerel.timelyvideo.plalistawsome.R;
import dralerel.timelyvideo.plalistawsome.browser.PlayerFragment;
import dralerel.timelyvideo.plalistawsome.util.dialog.ConfirmDialogFragment;
import dralerel.timelyvideo.plalistawsome.util.dialog.DialogResultListener;

public class PlayerActivity extends Activity implements DialogResultListener {
    SharedPreferences prefs;
    private PlayerFragment playerFragment;
    private boolean playbackStarted;

    private void applyFullscreen() {
        //Draw system bar backgrounds, keep the screen on and hide the action bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor and setNavigationBarColor only take effect with translucent status
            // cleared and bar-background drawing on.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Keeping the screen on is part of this Lollipop-only branch; older versions only get
            // the action bar hidden.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.setStatusBarColor(getResources().getColor(R.color.clear_black));
            window.setNavigationBarColor(getResources().getColor(R.color.clear_black));
        }

        // getActionBar returns null when the window has no action bar, hence the check.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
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

    /**
     * A content address names a media store row, whose data column holds the file's path. Any
     * other address gives its own path.
     */
    private String getFilePath(Uri uri) {
        String path = uri.getPath();
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Only the DATA column is requested, so it is column 0 of the first row.
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return path;
    }

    @Override
    public void onResult(String tag, Object result) {
        if (tag.equals(getString(R.string.quit_app))) {
            if ((Integer) result == DialogInterface.BUTTON_POSITIVE) {
                finish();
                // moveTaskToBack(true) also sends the whole task to the background, so the user
                // leaves the app instead of landing on an earlier screen of it.
                moveTaskToBack(true);
            }
        } else if (tag.equals(getString(R.string.error))) {
            // The error dialog's answer is not checked; any button ends the activity the same way.
            finish();
            moveTaskToBack(true);
        }
    }

    @Override
    public void onBackPressed() {
        // A plain back press closes the player without asking, unlike a long press.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        prefs = PreferenceManager.getDefaultSharedPreferences(PlayerActivity.this);

        try {

            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

            Date adDate = formatter.parse(getResources().getString(R.string.ad_date));
            String todayText = formatter.format(Calendar.getInstance().getTime());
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
            e.printStackTrace();
        }

        playerFragment = PlayerFragment.getInstance();

        // Only the first creation adds the fragment; on recreation the fragment manager restores
        // the one added before.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, playerFragment).commit();
        }

        applyFullscreen();
        applyScreenOrientation();

        //Obtain video path from the intent
        Intent intent = getIntent();

        String filePath = "";
        // A view intent carries a Uri from another app. Any other intent is treated as an in-app
        // launch with the path in the key_file_path extra, which gives null if the extra is
        // absent.
        if (intent.getAction() != null && intent.getAction().equals(android.content.Intent.ACTION_VIEW)) {
            filePath = getFilePath(intent.getData());
        } else {
            filePath = intent.getStringExtra("key_file_path");
        }

        // The path is only handed over here; onNewIntent is the one place in this activity that
        // calls playCurrentFile.
        playerFragment.setFilePath(filePath);

        playbackStarted = false;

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
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String filePath = "";
        // Resolved the same way as in onCreate.
        if (intent.getAction() != null && intent.getAction().equals(android.content.Intent.ACTION_VIEW)) {
            filePath = getFilePath(intent.getData());
        } else {
            filePath = intent.getStringExtra("key_file_path");
        }
        // A missing extra gives null, and then the fragment's path is left unchanged.
        if (filePath != null) {
            playerFragment.setFilePath(filePath);
            // Playback is started directly because onCreate does not run again when an already
            // running activity receives a new intent.
            playerFragment.playCurrentFile();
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
        if (playerFragment != null && !playerFragment.isAdded()) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This activity does not request permissions itself. If either is missing, it shows a
            // non-cancelable error dialog, whose answer ends the activity through onResult.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(
                        0, R.drawable.ic_common_error, getString(R.string.error), getString(R.string.permission_error));
                confirmDialog.setCancelable(false);
                confirmDialog.setListener(this);
                confirmDialog.show(getFragmentManager(), getString(R.string.error));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
