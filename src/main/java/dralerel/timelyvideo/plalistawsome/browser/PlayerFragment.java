/*
 * Plays the media files of one folder through a single MediaPlayer drawn onto a TextureView, with
 * full-screen controls. setFilePath must run before the view is created: onViewCreated lists that
 * file's folder, sets index and calls playCurrentFile, which prepares the player asynchronously so
 * that onPrepared sizes the video and starts it. Buttons, seek bars, scroll gestures, the
 * completion listener and the call-state listener all share index, repeatMode, shuffle and
 * wasPlaying, so previous and next decide every move through the list. Two handlers run a 100 ms
 * progress loop and a sleep timer, and the lifecycle methods start and stop them along with a
 * notification service.
 */
package dralerel.timelyvideo.plalistawsome.browser;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import dralerel.timelyvideo.plalistawsome.R;
import dralerel.timelyvideo.plalistawsome.entity.ColorPreferences;
import dralerel.timelyvideo.plalistawsome.entity.MediaFileLister;
import dralerel.timelyvideo.plalistawsome.entity.NotificationService;
import dralerel.timelyvideo.plalistawsome.playeractivity.AdHelper;
import dralerel.timelyvideo.plalistawsome.playeractivity.PlaylistActivity;
import dralerel.timelyvideo.plalistawsome.playeractivity.SettingsActivity;
import dralerel.timelyvideo.plalistawsome.util.FileUtils;
import dralerel.timelyvideo.plalistawsome.util.NoOpUtils;
import dralerel.timelyvideo.plalistawsome.util.dialog.ConfirmDialogFragment;
import dralerel.timelyvideo.plalistawsome.util.dialog.DialogResultListener;
import dralerel.timelyvideo.plalistawsome.util.dialog.ListDialogFragment;

/**
 * Acts as its own texture listener, so the player gets a Surface only once the texture exists. It
 * is also the result listener for both the timer list dialog and the resume confirm dialog, and
 * onResult tells the two apart by tag.
 */
public class PlayerFragment extends Fragment
        implements TextureView.SurfaceTextureListener, DialogResultListener {
    /**
     * Held statically by getInstance, so every call returns the same fragment for the life of the
     * process, together with its playlist and player state.
     */
    private static PlayerFragment playerFragment;
    private View topArea;
    private View bottomArea;
    private View leftArea;
    private View rightArea;
    private Button unlockButton;
    private Button repeatButton;
    private Button shuffleButton;
    private Button timerButton;
    private Button playlistButton;
    private Button settingsButton;
    private Button lockButton;
    private Button previousButton;
    private Button playButton;
    private Button nextButton;
    private Button rotateButton;
    private Button brightnessButton;
    private Button soundVolumeButton;
    private Button fastForwardButton;
    private Button rewindButton;
    private SeekBar speedSeekBar;
    private TextView information;
    private TextView titleText;
    private TextView timeText;
    private TextView speedText;
    private SeekBar brightnessSeekBar;
    private SeekBar volumeSeekBar;
    private SeekBar seekBar;
    private MediaPlayer mediaPlayer;
    /**
     * Length of the prepared file in milliseconds, set in onPrepared. It is also the seek bar
     * maximum, so bar progress and player positions use the same unit.
     */
    private int duration;
    private GestureDetector gestureDetector;
    private Handler progressHandler;
    private Handler timerHandler;
    AudioManager audioManager;
    private TextureView textureView;
    /**
     * Folder order, kept as a copy of the first listing so that turning shuffle off can restore
     * it. playlistFiles is the list that is actually played and indexed.
     */
    private List<File> originalFiles;
    private List<File> playlistFiles;
    private PhoneStateListener phoneStateListener;
    /**
     * Position of the playing file in playlistFiles. previous, next and toggleShuffle move it, and
     * playCurrentFile reads it.
     */
    private int index;
    /**
     * Path of the file the player was opened with. playCurrentFile offers to resume only when the
     * file it loads matches this path.
     */
    private String filePath;
    /**
     * 0 means no repeat, 1 repeats the whole list and 2 repeats the current file; previous, next,
     * cycleRepeatMode and updateControls all read it this way.
     */
    private int repeatMode;
    /**
     * Row last picked in the timer dialog, from 0 to 5. updateControls and the timer button's
     * touch listener read it back.
     */
    private int timerIndex;
    private boolean shuffled;
    private boolean locked;
    /**
     * Flipped by toggleOrientation. While it is true, the next toggle requests landscape.
     */
    private boolean landscape;
    /**
     * Set when a seek drag, a scroll or an incoming call paused playback that was running. The
     * matching finger lift, drag end or idle call state then resumes playback once and clears the
     * flag.
     */
    private boolean wasPlaying;
    /**
     * Keeps the controls on screen through one auto-hide pass after a seek drag or a tap on the
     * speed text. The delayed hide in the system UI listener clears it.
     */
    private boolean userSeeking;
    private PlaybackParams playbackParams;
    private Activity activity;
    private View rootView;
    private View decorView;
    private ImageView audioIcon;
    SharedPreferences preferences;
    /**
     * Repeats every 100 ms by posting itself again until its callbacks are removed. onResume
     * starts it and onPause stops it. onDestroy removes it before releasing the player, so it does
     * not run against the released player.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateTime(mediaPlayer.getCurrentPosition());
            progressHandler.postDelayed(this, 100);
        }
    };
    /**
     * Posted by setSleepTimer. Finishing the activity destroys this fragment, and onDestroy then
     * stops playback and releases the player.
     */
    private Runnable sleepFinisher = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    /**
     * Hides the side areas so the volume bar stands alone. Range and level are reloaded from the
     * music stream each time, so a volume set with the hardware keys is shown correctly.
     */
    private void showVolumePanel() {
        leftArea.setVisibility(View.GONE);
        rightArea.setVisibility(View.GONE);
        volumeSeekBar.setVisibility(View.VISIBLE);
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Seeks 10,000 ms ahead of the current position: at 55,000 ms the player jumps to 65,000 ms.
     */
    private void fastForward() {
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 10000);
    }

    private void rewind() {
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 10000);
    }
    /**
     * Creates the fragment on the first call only; later calls return that same instance.
     * setFilePath has to run on it before its view is created, or onViewCreated closes the
     * activity.
     */
    public static PlayerFragment getInstance() {
        if (playerFragment == null) {
            playerFragment = new PlayerFragment();
        }
        return playerFragment;
    }
    /**
     * Splits both times into minutes and seconds, taking minutes modulo 60, so hours are not
     * shown. A duration of 3,725,000 ms gives totalSec 3725 and totalMin 62, so the duration reads
     * 02:05. The seek bar gets the raw position in ms, matching the maximum set in onPrepared.
     */
    private void updateTime(int position) {
        int totalSec = duration / 1000;
        int totalMin = duration / 1000 / 60;
        int durationSec = duration / 1000 - totalSec / 60 * 60;
        int durationMin = duration / 1000 / 60 - totalMin / 60 * 60;
        int positionSec = (position / 1000) - (position / 1000 / 60) * 60;
        int positionMin = (position / 1000 / 60) - (position / 1000 / 60 / 60) * 60;

        timeText.setText(String.format(Locale.US, "%02d:%02d / %02d:%02d", positionMin, positionSec, durationMin, durationSec));
        seekBar.setProgress(position);
    }

    /**
     * The choice follows the order of the list in showTimerDialog: 0 off, 1 15 min, 2 30, 3 60, 4
     * 90, 5 120. Any pending timer is cancelled first, so choosing a timer again restarts it from
     * now. A choice outside 0-5 leaves minutes at 0 and simply cancels.
     */
    private void setSleepTimer(int choice) {
        int minutes = 0;
        timerIndex = choice;
        switch (timerIndex) {
            case 0:
                timerButton.setBackground(FileUtils.getTintedDrawable(
                        activity, R.drawable.ic_player_timer_off, 8));
                timerButton.setAlpha(0.5F);
                break;
            case 1:
                minutes = 15;
                timerButton.setBackground(FileUtils.getTintedDrawable(
                        activity, R.drawable.ic_player_timer_15, 8));
                timerButton.setAlpha(1.0F);
                break;
            case 2:
                minutes = 30;
                timerButton.setBackground(FileUtils.getTintedDrawable(
                        activity, R.drawable.ic_player_timer_30, 8));
                timerButton.setAlpha(1.0F);
                break;
            case 3:
                minutes = 60;
                timerButton.setBackground(FileUtils.getTintedDrawable(
                        activity, R.drawable.ic_player_timer_60, 8));
                timerButton.setAlpha(1.0F);
                break;
            case 4:
                minutes = 90;
                timerButton.setBackground(FileUtils.getTintedDrawable(
                        activity, R.drawable.ic_player_timer_90, 8));
                timerButton.setAlpha(1.0F);
                break;
            case 5:
                minutes = 120;
                timerButton.setBackground(FileUtils.getTintedDrawable(
                        activity, R.drawable.ic_player_timer_120, 8));
                timerButton.setAlpha(1.0F);
                break;
        }
        timerHandler.removeCallbacks(sleepFinisher);
        if (minutes != 0) {
            // Example: choice 3 gives 60 * 1000 * 60 = 3,600,000 ms.
            timerHandler.postDelayed(sleepFinisher, minutes * 1000 * 60);
        }
    }

    /**
     * Reapplies every icon, tint and color from the current state and the color preferences.
     * onResume calls this, so changes made in the settings screen show on return.
     */
    private void updateControls() {
        audioIcon.setBackground(FileUtils.getTintedDrawable(
                activity, R.drawable.ic_file_type_music, 4));
        unlockButton.setBackground(FileUtils.getTintedDrawable(
                activity, R.drawable.ic_player_lock, 8));
        playlistButton.setBackground(FileUtils.getTintedDrawable(
                activity, R.drawable.ic_player_playlist, 8));
        settingsButton.setBackground(FileUtils.getTintedDrawable(
                activity, R.drawable.ic_player_settings, 8));
        lockButton.setBackground(FileUtils.getTintedDrawable(
                activity, R.drawable.ic_player_unlock, 8));
        previousButton.setBackground(FileUtils.getTintedDrawable(
                activity, R.drawable.ic_player_previous, 8));
        nextButton.setBackground(FileUtils.getTintedDrawable(
                activity, R.drawable.ic_player_next, 8));
        rotateButton.setBackground(FileUtils.getTintedDrawable(
                activity, R.drawable.ic_player_rotate, 8));
        brightnessButton.setBackground(FileUtils.getTintedDrawable(
                activity, R.drawable.ic_player_brightness, 8));
        soundVolumeButton.setBackground(FileUtils.getTintedDrawable(
                activity, R.drawable.ic_player_sound_volume, 8));
        fastForwardButton.setBackground(FileUtils.getTintedDrawable(
                activity, R.drawable.ic_player_fast_forward_ten_sec, 8));
        rewindButton.setBackground(FileUtils.getTintedDrawable(
                activity, R.drawable.ic_player_rewind_ten_sec, 8));
        switch (repeatMode) {
            case 0:
                repeatButton.setBackground(FileUtils.getTintedDrawable(
                        activity, R.drawable.ic_player_repeat_off, 8));
                repeatButton.setAlpha(0.5F);
                break;
            case 1:
                repeatButton.setBackground(FileUtils.getTintedDrawable(
                        activity, R.drawable.ic_player_repeat_all, 8));
                repeatButton.setAlpha(1.0F);
                break;
            case 2:
                repeatButton.setBackground(FileUtils.getTintedDrawable(
                        activity, R.drawable.ic_player_repeat_one, 8));
                repeatButton.setAlpha(1.0F);
                break;
        }
        if (shuffled) {
            shuffleButton.setBackground(FileUtils.getTintedDrawable(
                    activity, R.drawable.ic_player_shuffle_on, 8));
            shuffleButton.setAlpha(1.0F);
        } else {
            shuffleButton.setBackground(FileUtils.getTintedDrawable(
                    activity, R.drawable.ic_player_shuffle_off, 8));
            shuffleButton.setAlpha(0.5F);
        }
        switch (timerIndex) {
            case 0:
                timerButton.setBackground(FileUtils.getTintedDrawable(
                        activity, R.drawable.ic_player_timer_off, 8));
                timerButton.setAlpha(0.5F);
                break;
            case 1:
                timerButton.setBackground(FileUtils.getTintedDrawable(
                        activity, R.drawable.ic_player_timer_15, 8));
                timerButton.setAlpha(1.0F);
                break;
            case 2:
                timerButton.setBackground(FileUtils.getTintedDrawable(
                        activity, R.drawable.ic_player_timer_30, 8));
                timerButton.setAlpha(1.0F);
                break;
            case 3:
                timerButton.setBackground(FileUtils.getTintedDrawable(
                        activity, R.drawable.ic_player_timer_60, 8));
                timerButton.setAlpha(1.0F);
                break;
            case 4:
                timerButton.setBackground(FileUtils.getTintedDrawable(
                        activity, R.drawable.ic_player_timer_90, 8));
                timerButton.setAlpha(1.0F);
                break;
            case 5:
                timerButton.setBackground(FileUtils.getTintedDrawable(
                        activity, R.drawable.ic_player_timer_120, 8));
                timerButton.setAlpha(1.0F);
                break;
        }

        // The play icon shows only when a player exists and is stopped. With no player, or while
        // playing, the pause icon shows.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            playButton.setBackground(FileUtils.getTintedDrawable(
                    activity, R.drawable.ic_player_play, 8));
        } else {
            playButton.setBackground(FileUtils.getTintedDrawable(
                    activity, R.drawable.ic_player_pause, 8));
        }
        // Entry 9 colors the four text views, entry 10 the progress tracks and entry 11 the thumbs
        // of all four seek bars. Each string goes through Color.parseColor, which throws
        // IllegalArgumentException on a value it cannot parse.
        String itemTextColor = ColorPreferences.getColor(activity, 9);
        String seekBarColor = ColorPreferences.getColor(activity, 10);
        String seekBarThumbColor = ColorPreferences.getColor(activity, 11);

        information.setTextColor(Color.parseColor(itemTextColor));
        titleText.setTextColor(Color.parseColor(itemTextColor));
        timeText.setTextColor(Color.parseColor(itemTextColor));
        speedText.setTextColor(Color.parseColor(itemTextColor));

        speedSeekBar.getProgressDrawable().setColorFilter(
                Color.parseColor(seekBarColor), PorterDuff.Mode.SRC_IN);
        speedSeekBar.getThumb().setColorFilter(
                Color.parseColor(seekBarThumbColor), PorterDuff.Mode.SRC_IN);
        brightnessSeekBar.getProgressDrawable().setColorFilter(
                Color.parseColor(seekBarColor), PorterDuff.Mode.SRC_IN);
        brightnessSeekBar.getThumb().setColorFilter(
                Color.parseColor(seekBarThumbColor), PorterDuff.Mode.SRC_IN);
        volumeSeekBar.getProgressDrawable().setColorFilter(
                Color.parseColor(seekBarColor), PorterDuff.Mode.SRC_IN);
        volumeSeekBar.getThumb().setColorFilter(
                Color.parseColor(seekBarThumbColor), PorterDuff.Mode.SRC_IN);
        seekBar.getProgressDrawable().setColorFilter(
                Color.parseColor(seekBarColor), PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(
                Color.parseColor(seekBarThumbColor), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Sends the stop action to NotificationService through startService, the same route
     * startPlaybackService uses with its start action.
     */
    private void stopPlaybackService() {
        Log.e("stopservice", "stopservice");
        Intent intent = new Intent(activity, NotificationService.class);
        intent.setAction("com.example.mediaplayer.action_stop");
        activity.startService(intent);
    }

    /**
     * Fits the video inside the full physical screen while keeping its aspect ratio: a video
     * relatively wider than the screen is scaled to the screen width, otherwise to the screen
     * height. Example: a 1920 x 1080 video on a 1080 x 2340 screen has ratio 1.78 against 0.46, so
     * the scale is 1080 / 1920 = 0.5625 and the view becomes 1080 x 607 pixels, centred.
     */
    private void fitVideoToScreen() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point realSize = new Point(0, 0);

        // getRealSize exists from API 17. Below that, the size comes from getRawWidth and
        // getRawHeight called through reflection, and if that fails the size stays 0 x 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(realSize);
        } else {
            try {
                realSize.set(
                  (Integer) Display.class.getMethod("getRawWidth").invoke(display),
                  (Integer) Display.class.getMethod("getRawHeight").invoke(display));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The video size is known only after preparation. onResume calls this method only when
        // both values are above 0.
        float videoWidth = mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer.getVideoHeight();
        float screenWidth = realSize.x;
        float screenHeight = realSize.y;
        float scaleX;
        float scaleY;

        if (videoWidth / videoHeight >= screenWidth / screenHeight) {
            scaleX = screenWidth / videoWidth;
            scaleY = screenWidth / videoWidth;
        } else {
            scaleX = screenHeight / videoHeight;
            scaleY = screenHeight / videoHeight;
        }
        float newWidth = scaleX * videoWidth;
        float newHeight = scaleY * videoHeight;
        Matrix matrix = new Matrix();

        // A scale of 1 leaves the content unscaled, so the displayed size comes from the layout
        // params below, centred in the frame.
        matrix.setScale(1.0f, 1.0f, newWidth, newHeight);
        textureView.setTransform(matrix);
        textureView.setLayoutParams(new FrameLayout.LayoutParams(
                (int) newWidth, (int) newHeight, Gravity.CENTER));
        // Mirrors the view horizontally when the flip preference is on. The else branch resets the
        // mirror, so turning the preference off takes effect on the next fit.
        if (PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("key_flip_horizontal", false)) {
            textureView.setScaleX(-1);
        } else {
            textureView.setScaleX(1);
        }
    }

    /**
     * Hides the status and navigation bars. The visibility listener in onViewCreated reacts by
     * hiding every control panel, and when the bars come back it shows the panels again.
     */
    private void hideSystemUi() {
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Steps 0 to 1 to 2 and back to 0, updating the icon and dimming it only for the off state. A
     * value outside 0-2 is left unchanged.
     */
    private void cycleRepeatMode() {
        switch (repeatMode) {
            case 0:
                repeatMode = 1;
                repeatButton.setBackground(FileUtils.getTintedDrawable(
                        activity, R.drawable.ic_player_repeat_all, 8));
                repeatButton.setAlpha(1.0F);
                break;
            case 1:
                repeatMode = 2;
                repeatButton.setBackground(FileUtils.getTintedDrawable(
                        activity, R.drawable.ic_player_repeat_one, 8));
                repeatButton.setAlpha(1.0F);
                break;
            case 2:
                repeatMode = 0;
                repeatButton.setBackground(FileUtils.getTintedDrawable(
                        activity, R.drawable.ic_player_repeat_off, 8));
                repeatButton.setAlpha(0.5F);
                break;
        }
    }

    /**
     * Turning shuffle on shuffles playlistFiles in place and moves the playing file to the front,
     * so index becomes 0 and playback is not interrupted. Turning it off refills the list from
     * originalFiles and searches for the same file to restore its folder position. Example:
     * playing c in [a, b, c, d], a shuffle to [d, a, b, c] becomes [c, d, a, b] with index 0.
     * Turning shuffle off restores [a, b, c, d] with index 2.
     */
    private void toggleShuffle() {
        int position = 0;

        if (shuffled) {
            shuffled = false;
            shuffleButton.setBackground(FileUtils.getTintedDrawable(
                    activity, R.drawable.ic_player_shuffle_off, 8));
            shuffleButton.setAlpha(0.5F);
            File file = playlistFiles.get(this.index);

            playlistFiles.clear();
            playlistFiles.addAll(originalFiles);
            // If the file is not found, the field keeps its old value.
            for (File f : playlistFiles) {
                if (f.equals(file)) {
                    this.index = position;
                    break;
                }
                position++;
            }
        } else {
            shuffled = true;
            shuffleButton.setBackground(FileUtils.getTintedDrawable(
                    activity, R.drawable.ic_player_shuffle_on, 8));
            shuffleButton.setAlpha(1.0F);
            File file = playlistFiles.get(this.index);

            Collections.shuffle(playlistFiles);
            for (File f : playlistFiles) {
                if (f.equals(file)) {
                    // The removal is followed at once by break, so the loop's iterator is not used
                    // after the list changes.
                    playlistFiles.remove(f);
                    break;
                }
            }
            playlistFiles.add(0, file);
            this.index = 0;
        }
    }

    /**
     * Items go in the order that setSleepTimer's switch expects. The dialog tag is the timer
     * string, which onResult matches to route the chosen row.
     */
    private void showTimerDialog() {
        List<String> timeList = new ArrayList<>();
        ListDialogFragment listDialogFragment;

        timeList.add(getString(R.string.player_timer_off));
        timeList.add(getString(R.string.player_timer_15));
        timeList.add(getString(R.string.player_timer_30));
        timeList.add(getString(R.string.player_timer_60));
        timeList.add(getString(R.string.player_timer_90));
        timeList.add(getString(R.string.player_timer_120));
        listDialogFragment = ListDialogFragment.newInstance(R.drawable.ic_player_timer_off,
                getString(R.string.timer), timeList);
        listDialogFragment.setListener(this);
        listDialogFragment.show(getFragmentManager(), getString(R.string.timer));
    }

    private void openPlaylist() {
        Intent intent = new Intent(activity, PlaylistActivity.class);

        startActivity(intent);
    }

    private void openSettings() {
        Intent intent = new Intent(activity, SettingsActivity.class);

        startActivity(intent);
    }

    /**
     * Only flips the flag and hides the bars. The system UI listener then shows either just the
     * unlock button or the control areas, and onScroll ignores seek drags while the screen is
     * locked.
     */
    private void toggleLock() {
        locked = !locked;
        hideSystemUi();
    }

    /**
     * When the flag is true it becomes false and landscape is requested; otherwise it becomes true
     * and sensor portrait is requested. onViewCreated sets the flag from key_player_orientation
     * before the first call, so a stored true opens in landscape. Afterwards the video is refitted
     * and the control areas get margins for the space the system bars take.
     */
    private void toggleOrientation() {
        if (landscape) {
            landscape = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            landscape = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        fitVideoToScreen();

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point realSize = new Point(0, 0);
        Point size = new Point(0, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(realSize);
        } else {
            try {
                realSize.set(
                        (Integer) Display.class.getMethod("getRawWidth").invoke(display),
                        (Integer) Display.class.getMethod("getRawHeight").invoke(display));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        display.getSize(size);

        // The gap between the physical size and the usable size is the space taken by the system
        // bars. A 2340 x 1080 screen with a 2214 x 1080 usable area gives marginRight 126 and
        // marginBottom 0.
        int marginRight = realSize.x - size.x;
        int marginBottom = realSize.y - size.y;
        ViewGroup.MarginLayoutParams paramsTop = (ViewGroup.MarginLayoutParams) topArea.getLayoutParams();
        ViewGroup.MarginLayoutParams paramsBottom = (ViewGroup.MarginLayoutParams) bottomArea.getLayoutParams();
        ViewGroup.MarginLayoutParams paramsRight = (ViewGroup.MarginLayoutParams) rightArea.getLayoutParams();

        // The top area also moves down 25 dp, converted to pixels for the current density. The
        // top, bottom and right areas all get the right margin.
        paramsTop.setMargins(0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics()), marginRight, 0);
        paramsBottom.setMargins(0, 0, marginRight, marginBottom);
        paramsRight.setMargins(0, 0, marginRight, 0);
        topArea.setLayoutParams(paramsTop);
        bottomArea.setLayoutParams(paramsBottom);
        rightArea.setLayoutParams(paramsRight);
    }

    /**
     * Restores the saved level out of 10 before showing the bar, so the window brightness and the
     * bar agree. A stored 7 becomes a screenBrightness of 0.7 and a progress of 7.
     */
    private void showBrightnessPanel() {
        leftArea.setVisibility(View.GONE);
        rightArea.setVisibility(View.GONE);
        brightnessSeekBar.setVisibility(View.VISIBLE);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        int brightness = pref.getInt("key_player_brightness", (int) layoutParams.screenBrightness * 10);

        layoutParams.screenBrightness = brightness / 10.0F;
        activity.getWindow().setAttributes(layoutParams);
        brightnessSeekBar.setMax(10);
        brightnessSeekBar.setProgress(brightness);
    }

    /**
     * The value is stored as given, and playCurrentFile reads the file at that position.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Before the view exists, this only records the path that onViewCreated lists from. Once a
     * playlist exists it also moves index to that file. indexOf gives -1 when the file is not in
     * the list.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        NoOpUtils.logMessage("filePath: " + this.filePath);
        if (playlistFiles != null && playlistFiles.size() > 0) {
            index = playlistFiles.indexOf(new File(filePath));
        }
    }

    /**
     * Routes dialog results by tag. The timer list returns the chosen row. The resume dialog
     * returns the button pressed, and only the positive button seeks, to the position saved for
     * the current file or 0 if none is saved.
     */
    @Override
    public void onResult(String tag, Object result) {
        if (tag.equals(getString(R.string.timer))) {
            setSleepTimer((int) result);
        } else if (tag.equals(getString(R.string.resume_playback))) {
            int which = (int) result;

            if (which == DialogInterface.BUTTON_POSITIVE) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

                mediaPlayer.seekTo(pref.getInt("key_resume_playback_" +
                        playlistFiles.get(index).getPath(), 0));
            }
        }
    }

    /**
     * Asks NotificationService to start. onPause calls this when background playback is on and the
     * playlist has files.
     */
    public void startPlaybackService() {
        Log.e("Stratservice", "Stratservice");
        Intent intent = new Intent(activity, NotificationService.class);
        intent.setAction("com.example.mediaplayer.action_start");
        activity.startService(intent);
    }

    /**
     * Loads playlistFiles[index] into the player: it records the path as the last file, may show
     * the resume dialog, then resets the player, sets the source and prepares asynchronously, so
     * onPrepared starts playback later. An empty list returns without touching the player. A
     * failure from the player shows an error toast instead of being thrown.
     */
    public void playCurrentFile() {
        if (playlistFiles.size() < 1) {
            return;
        }
        try {
            String filePath = playlistFiles.get(index).getPath();

            NoOpUtils.logMessage("filePath: " + filePath);

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = pref.edit();

            editor.putString("key_last_file_path", filePath);
            editor.apply();

            // Resume is offered only for the file that opened the player, and only when a position
            // above 0 was saved; onDestroy writes that position and onCompletion removes it. The
            // dialog does not block: the file still prepares and plays, and a positive answer
            // seeks afterwards.
            if (pref.getBoolean("key_resume_playback", false) && filePath.equals(this.filePath)) {
                int resumePlaybackPosition = pref.getInt("key_resume_playback_" + filePath, 0);

                if (resumePlaybackPosition > 0) {
                    ConfirmDialogFragment confirmDialogFragment;

                    confirmDialogFragment = ConfirmDialogFragment.newInstance(1,
                            R.drawable.ic_settings_resume_playback, getString(R.string.resume_playback),
                            getString(R.string.resume_playback_message), getString(R.string.resume),
                            getString(R.string.cancel));
                    confirmDialogFragment.setCancelable(false);
                    confirmDialogFragment.setListener(this);
                    confirmDialogFragment.show(getFragmentManager(), getString(R.string.resume_playback));
                }
            }

            // reset comes first because MediaPlayer accepts setDataSource only in its idle state,
            // and a player that already holds a source is not idle.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns an empty string when the playlist is missing or empty; otherwise it returns the name
     * of the file at index.
     */
    public String getCurrentFileName() {
        if (playlistFiles != null && !playlistFiles.isEmpty()) {
            return playlistFiles.get(index).getName();
        }
        return "";
    }

    /**
     * Produces two lines, position then duration, for callers outside this fragment. Here the
     * duration minutes are not taken modulo 60: 3,725,000 ms shows as 62:05, while the position
     * minutes still wrap at 60.
     */
    public String getTimeText() {
        String time;

        if (mediaPlayer == null) {
            time = "";
        } else {
            int position = mediaPlayer.getCurrentPosition();
            int totalSec = duration / 1000;
            int durationSec = duration / 1000 - totalSec / 60 * 60;
            int positionSec = (position / 1000) - (position / 1000 / 60) * 60;
            int positionMin = (position / 1000 / 60) - (position / 1000 / 60 / 60) * 60;

            time = String.format(Locale.US, "%02d:%02d\n%02d:%02d", positionMin, positionSec, duration / 1000 / 60, durationSec);
        }
        return time;
    }

    /**
     * Names follow playback order, so after a shuffle they follow the shuffled list.
     */
    public List<String> getPlaylistNames() {
        List<String> names = new ArrayList<>();

        for (File file : playlistFiles) {
            names.add(file.getName());
        }
        return names;
    }

    public boolean isPlaying() {
        return (mediaPlayer != null && mediaPlayer.isPlaying());
    }

    /**
     * True from onViewCreated, where the player is created, until onDestroy releases it and clears
     * the field.
     */
    public boolean isPlayerReady() {
        return (mediaPlayer != null);
    }

    /**
     * Keeps the play button icon in step with the player: play shows the pause icon, and pause
     * shows the play icon.
     */
    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();

            playButton.setBackground(FileUtils.getTintedDrawable(activity, R.drawable.ic_player_pause, 8));
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();

            playButton.setBackground(FileUtils.getTintedDrawable(activity, R.drawable.ic_player_play, 8));
        }
    }

    /**
     * Within the first 3,000 ms of a file this goes to the previous file; later it restarts the
     * current one. In mode 0 at the first file it only restarts, mode 1 wraps to the last file,
     * and mode 2 always restarts and plays. Example: at index 0 in mode 1 at 1,200 ms, a list of 5
     * files moves to index 4.
     */
    public void previous() {
        switch (repeatMode) {
            case 0:
                if (index == 0) {
                    mediaPlayer.seekTo(0);
                } else {
                    if (mediaPlayer.getCurrentPosition() < 3000) {
                        index--;
                        playCurrentFile();
                    } else {
                        mediaPlayer.seekTo(0);
                    }
                }
                break;
            case 1:
                if (index == 0) {
                    if (mediaPlayer.getCurrentPosition() < 3000) {
                        index = playlistFiles.size() - 1;
                        playCurrentFile();
                    } else {
                        mediaPlayer.seekTo(0);
                    }
                } else {
                    if (mediaPlayer.getCurrentPosition() < 3000) {
                        index--;
                        playCurrentFile();
                    } else {
                        mediaPlayer.seekTo(0);
                    }
                }
                break;
            case 2:
                mediaPlayer.seekTo(0);
                play();
                break;
        }
    }

    public void togglePlayPause() {
        if (mediaPlayer.isPlaying()) {
            if (preferences.getBoolean("bool", false)) {
            }

            pause();
        } else {
            play();
        }
    }

    /**
     * Mode 0 stops at the end by rewinding and pausing the last file, mode 1 wraps from the last
     * index to 0, and mode 2 replays the current file. The completion listener calls this too, so
     * these rules also decide what plays when a file ends.
     */
    public void next() {
        switch (repeatMode) {
            case 0:
                if (index >= playlistFiles.size() - 1) {
                    mediaPlayer.seekTo(0);
                    pause();
                } else {
                    index++;
                    playCurrentFile();
                }
                break;
            case 1:
                if (index < playlistFiles.size() - 1) {
                    index++;
                } else {
                    index = 0;
                }
                playCurrentFile();
                break;
            case 2:
                mediaPlayer.seekTo(0);
                play();
                break;
        }
    }

    /**
     * Only inflates the layout and looks up views and preferences. Listeners and the player are
     * set up in onViewCreated, which needs these references.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_player, container, false);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioIcon = rootView.findViewById(R.id.audio_icon);
        textureView = rootView.findViewById(R.id.texture_view);

        topArea = rootView.findViewById(R.id.top_area);
        bottomArea = rootView.findViewById(R.id.bottom_area);
        leftArea = rootView.findViewById(R.id.left_area);
        rightArea = rootView.findViewById(R.id.right_area);

        unlockButton = rootView.findViewById(R.id.unlock);
        repeatButton = rootView.findViewById(R.id.repeat);
        shuffleButton = rootView.findViewById(R.id.shuffle);
        timerButton = rootView.findViewById(R.id.timer);
        playlistButton = rootView.findViewById(R.id.playlist);
        settingsButton = rootView.findViewById(R.id.settings);
        lockButton = rootView.findViewById(R.id.lock);
        previousButton = rootView.findViewById(R.id.previous);
        playButton = rootView.findViewById(R.id.play);
        nextButton = rootView.findViewById(R.id.next);
        rotateButton = rootView.findViewById(R.id.rotate);
        brightnessButton = rootView.findViewById(R.id.brightness);
        soundVolumeButton = rootView.findViewById(R.id.sound_volume);
        fastForwardButton = rootView.findViewById(R.id.fast_forward_ten_sec);
        rewindButton = rootView.findViewById(R.id.rewind_ten_sec);
        information = rootView.findViewById(R.id.information);
        titleText = rootView.findViewById(R.id.title);
        timeText = rootView.findViewById(R.id.time);
        speedText = rootView.findViewById(R.id.speed);
        speedSeekBar = rootView.findViewById(R.id.seek_bar_speed);
        brightnessSeekBar = rootView.findViewById(R.id.seek_bar_brightness);
        volumeSeekBar = rootView.findViewById(R.id.seek_bar_sound_volume);
        seekBar = rootView.findViewById(R.id.seek_bar);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Stores whether today's date has reached the configured ad date
        try {
            // Today is formatted and parsed again so the time of day drops out and the comparison
            // is by date only. If the date string fails to parse, the catch leaves the stored flag
            // as it was.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date adDate = formatter.parse(getResources().getString(R.string.ad_date));
            Date today = formatter.parse(formatter.format(Calendar.getInstance().getTime()));

            if (adDate.compareTo(today) <= 0) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("bool", true);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("bool", false);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Stops the progress loop and the sleep timer first, so neither runs against the released
     * player. Then it stops the service and the call listener, saves the position for resume, and
     * releases the player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        progressHandler.removeCallbacks(progressUpdater);
        timerHandler.removeCallbacks(sleepFinisher);
        stopPlaybackService();
        if (phoneStateListener != null) {
            ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mediaPlayer != null) {
            // Without a file path the playlist was never built, and there is no position to save.
            File file = playlistFiles != null && !playlistFiles.isEmpty() ? playlistFiles.get(index) : null;

            if (file != null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = pref.edit();

                editor.putInt("key_resume_playback_" + file.getPath(), mediaPlayer.getCurrentPosition());
                editor.apply();
            }
            mediaPlayer.stop();
            mediaPlayer.release();
            // Clearing the field makes isPlaying and isPlayerReady report false instead of calling
            // the released player.
            mediaPlayer = null;
        }
    }

    /**
     * With background playback off, the notification service is stopped. With it on, the service
     * is started only when the playlist has files. The progress loop stops either way.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("key_background_playback", false)) {
            stopPlaybackService();
        } else if (playlistFiles != null && playlistFiles.size() > 0) {
            startPlaybackService();
        }
        progressHandler.removeCallbacks(progressUpdater);
    }

    /**
     * Removing before posting keeps exactly one progress loop. The video is refitted on return, so
     * a flip preference changed in settings takes effect.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateControls();
        progressHandler.removeCallbacks(progressUpdater);
        progressHandler.postDelayed(progressUpdater, 100);
        if (mediaPlayer.getVideoWidth() > 0  && mediaPlayer.getVideoHeight() > 0) {
            fitVideoToScreen();
        }
    }

    /**
     * Wraps the texture in a Surface for the player; until this runs, the player has nowhere to
     * draw video.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mediaPlayer.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Detaches the player so it no longer draws to the destroyed texture, which the view then
     * releases.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        mediaPlayer.setSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Wires every listener, creates the player, restores brightness and the default modes, and
     * finally starts the file set by setFilePath; without a path the activity is closed. The
     * activity reference is taken first because most of the helpers called below use it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        // On each finger lift, playback that a drag paused resumes and the seek overlay hides. The
        // event then goes to the gesture detector, whose result decides whether this view keeps
        // the gesture.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (wasPlaying) {
                        wasPlaying = false;
                        play();
                    }
                    information.setVisibility(View.GONE);
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
        audioIcon.setBackground(FileUtils.getTintedDrawable(activity, R.drawable.ic_file_type_music, 4));
        shuffleButton.setAlpha(0.5F);
        timerButton.setAlpha(0.5F);
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLock();
            }
        });
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleRepeatMode();
            }
        });
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShuffle();
            }
        });
        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimerDialog();
            }
        });
        playlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlaylist();
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.loadFacebookInterstitial(getActivity());
                openSettings();
            }
        });
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLock();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previous();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    next();
            }
        });
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrientation();
            }
        });
        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBrightnessPanel();
            }
        });
        soundVolumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVolumePanel();
            }
        });
        fastForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fastForward();
            }
        });
        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewind();
            }
        });
        // Each button dims to half opacity while pressed and returns to full on release. Returning
        // false lets the normal click still fire.
        unlockButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    unlockButton.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                unlockButton.setAlpha(1.0f);
                }
                return false;
            }
        });
        // The click handler runs after this release code and sets the final alpha for the new
        // repeat mode, so the off state still ends dimmed.
        repeatButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    repeatButton.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    repeatButton.setAlpha(1.0f);
                }
                return false;
            }
        });
        shuffleButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    shuffleButton.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    shuffleButton.setAlpha(1.0f);
                }
                return false;
            }
        });
        // On release, full opacity returns only when a timer is set, so the dimmed look of the off
        // state is kept. Choosing a timer later sets the alpha itself.
        timerButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    timerButton.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                            && timerIndex != 0) {
                    timerButton.setAlpha(1.0f);
                }
                return false;
            }
        });
        playlistButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    playlistButton.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playlistButton.setAlpha(1.0f);
                }
                return false;
            }
        });
        settingsButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    settingsButton.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    settingsButton.setAlpha(1.0f);
                }
                return false;
            }
        });
        lockButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lockButton.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    lockButton.setAlpha(1.0f);
                }
                return false;
            }
        });
        previousButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    previousButton.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                   previousButton.setAlpha(1.0f);
                }
                return false;
            }
        });
        playButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    playButton.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                   playButton.setAlpha(1.0f);
                }
                return false;
            }
        });
        nextButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    nextButton.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                  nextButton.setAlpha(1.0f);
                }
                return false;
            }
        });
        rotateButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rotateButton.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rotateButton.setAlpha(1.0f);
                }
                return false;
            }
        });
        brightnessButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    brightnessButton.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                   brightnessButton.setAlpha(1.0f);
                }
                return false;
            }
        });

        soundVolumeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soundVolumeButton.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    soundVolumeButton.setAlpha(1.0f);
                }
                return false;
            }
        });
        fastForwardButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fastForwardButton.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                   fastForwardButton.setAlpha(1.0f);
                }
                return false;
            }
        });
        rewindButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rewindButton.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rewindButton.setAlpha(1.0f);
                }
                return false;
            }
        });

        // Speed changes need PlaybackParams, which exists from API 23, and apply only to video
        // files; in other cases a toast explains why. Setting userSeeking keeps the controls up
        // through the next auto-hide so the speed bar can be used.
        speedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Toast.makeText(activity, R.string.change_playback_speed_os,
                            Toast.LENGTH_SHORT).show();
                } else if (FileUtils.getFileTypeByName(getCurrentFileName()) == FileUtils.VIDEO_TYPE) {
                    userSeeking = true;
                    leftArea.setVisibility(View.GONE);
                    rightArea.setVisibility(View.GONE);
                    speedSeekBar.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(activity, R.string.change_playback_speed_file,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        FileUtils.getFileTypeByName(getCurrentFileName()) == FileUtils.VIDEO_TYPE) {
                    // Progress 0 to 14 maps to 0.2x to 3.0x in steps of 0.2; the initial progress
                    // of 4 gives (4 + 1) * 0.2 = 1.0x. The same params object is applied again in
                    // onPrepared, so the speed carries over to the next file.
                    BigDecimal speed = new BigDecimal((progress + 1) * 0.2);

                    speed.setScale(1, BigDecimal.ROUND_DOWN);
                    speedText.setText(String.format(Locale.US, "%1$.1f x", speed.floatValue()));
                    playbackParams.setSpeed(speed.floatValue());
                    mediaPlayer.setPlaybackParams(playbackParams);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                play();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Applies the level to the window live, as a tenth of the progress. This happens
                // only for video files and only for user drags, so setProgress calls from the code
                // leave the window unchanged.
                if (fromUser && FileUtils.getFileTypeByName(getCurrentFileName()) == FileUtils.VIDEO_TYPE) {
                    WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();

                    layoutParams.screenBrightness = progress / 10.0F;
                    activity.getWindow().setAttributes(layoutParams);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The level is saved only when the drag ends, not on every step, and only where the
            // drag changed it.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (FileUtils.getFileTypeByName(getCurrentFileName()) != FileUtils.VIDEO_TYPE) {
                    return;
                }
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = pref.edit();

                editor.putInt("key_player_brightness", seekBar.getProgress());
                editor.apply();
            }
        });
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Level before the current step. It is set when a drag starts and after each change.
            private int lastVolume;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (progress > lastVolume) {
                    } else if (progress < lastVolume) {
                    }
                    Log.e("Hell", "Volume");
                    // Flags of 0 change the music stream volume without showing the system volume
                    // panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    lastVolume = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastVolume = volumeSeekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // A drag pauses playback and remembers whether it was running. Each user step seeks, with
        // the time text following, and release resumes playback only if it had been playing.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                    updateTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;
                wasPlaying = mediaPlayer.isPlaying();
                pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (wasPlaying) {
                    wasPlaying = false;
                    play();
                }
            }
        });
        decorView = activity.getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // A value of SYSTEM_UI_FLAG_VISIBLE means the bars came back. When locked, only
                // the unlock button appears and the bars hide again after 1 s. When unlocked, the
                // four control areas appear and are hidden after 2 s if auto-hide is on and no
                // seek or speed change is under way. Any other value hides every panel and the
                // three extra seek bars.
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    if (locked) {
                        unlockButton.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSystemUi();
                            }
                        }, 1000);
                    } else {
                        topArea.setVisibility(View.VISIBLE);
                        bottomArea.setVisibility(View.VISIBLE);
                        leftArea.setVisibility(View.VISIBLE);
                        rightArea.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (PreferenceManager.getDefaultSharedPreferences(activity)
                                        .getBoolean("key_ui_auto_hide", true) && !userSeeking) {
                                    hideSystemUi();
                                }
                                // Cleared after one pass, so the next time the controls appear
                                // they hide normally.
                                userSeeking = false;
                            }
                        }, 2000);
                    }
                } else {
                    unlockButton.setVisibility(View.GONE);
                    topArea.setVisibility(View.GONE);
                    bottomArea.setVisibility(View.GONE);
                    leftArea.setVisibility(View.GONE);
                    rightArea.setVisibility(View.GONE);
                    speedSeekBar.setVisibility(View.GONE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    volumeSeekBar.setVisibility(View.GONE);
                }
            }
        });
        // One player is reused for every file; playCurrentFile resets it before each load.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Runs after each prepareAsync: the video is fitted, the duration becomes the seek
                // bar maximum in ms, the chosen speed is applied on API 23 and up, and playback
                // starts.
                fitVideoToScreen();
                titleText.setText(getCurrentFileName());
                duration = mp.getDuration();
                seekBar.setMax(duration);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPlayer.setPlaybackParams(playbackParams);
                }
                play();

            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A finished file drops its saved resume position, so it starts from 0 next time.
                // The thread then waits one second, and if continuous playback is on (the
                // default), next applies the repeat mode.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

                try {
                    File file = playlistFiles.get(index);

                    if (file != null) {
                        SharedPreferences.Editor editor = pref.edit();

                        editor.remove("key_resume_playback_" + file.getPath());
                        editor.apply();
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (pref.getBoolean("key_continuous_playback", true)) {
                    next();
                }
            }
        });
        // onDown returns true so the detector keeps receiving the rest of each gesture. Only
        // onScroll and onSingleTapUp act; onFling just logs the direction.
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1.getX() < e2.getX()) {
                    Log.e("swipe performed", "Left to Right swipe performed");
                }

                if (e1.getX() > e2.getX()) {
                    Log.e("swipe performed", "Right to Left swipe performed");
                }

                if (e1.getY() < e2.getY()) {
                    Log.e("swipe performed", "Up to Down swipe performed");
                }

                if (e1.getY() > e2.getY()) {
                    Log.e("swipe performed", "Down to Up swipe performed");
                }

                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1.getX() < e2.getX()) {
                    Log.e("onScroll performed", "Left to Right swipe performed");
                }

                if (e1.getX() > e2.getX()) {
                    Log.e("onScroll performed", "Right to Left swipe performed");
                }

                if (e1.getY() < e2.getY()) {
                    Log.e("onScroll performed", "Up to Down swipe performed");
                }

                if (e1.getY() > e2.getY()) {
                    Log.e("onScroll performed", "Down to Up swipe performed");
                }

                if (locked) {
                    return true;
                }
                // Pausing during the drag sets wasPlaying, and the root touch listener resumes
                // playback on lift.
                if (mediaPlayer.isPlaying()) {
                    wasPlaying = true;
                    pause();
                }

                int position = mediaPlayer.getCurrentPosition();

                // distanceX is the previous x minus the new x, so a drag to the right gives a
                // negative value and seeks forward: moving 5 pixels right gives distanceX -5 and a
                // seek to position + 500 ms. Past the duration, only a leftward drag (distanceX
                // above 0) still seeks. The overlay shows the position from before this step.
                if (position <= duration || distanceX > 0) {
                    int sec = position / 1000 - position / 1000 / 60 * 60;
                    int min = position / 1000 / 60 - position / 1000 / 60 / 60 * 60;

                    if (information.getVisibility() != View.VISIBLE) {
                        information.setVisibility(View.VISIBLE);
                    }
                    information.setText(String.format(Locale.US, "%02d:%02d", min, sec));
                    mediaPlayer.seekTo(position - (int) distanceX * 100);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Hides the bars; the visibility listener then hides every control panel.
                hideSystemUi();
                return true;
            }
        });

        // Unregistered in onDestroy, so no call reaches the released player.
        ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .listen(phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        super.onCallStateChanged(state, incomingNumber);
                        // Ringing records whether playback was running and pauses. An answered
                        // call pauses again. Going back to idle resumes only if playback was
                        // running when the ring began.
                        switch (state) {
                            case TelephonyManager.CALL_STATE_RINGING:
                                wasPlaying = mediaPlayer.isPlaying();
                                pause();
                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                pause();
                                break;
                            case TelephonyManager.CALL_STATE_IDLE:
                                if (wasPlaying) {
                                    wasPlaying = false;
                                    play();
                                }
                                break;
                        }
                    }
                }, PhoneStateListener.LISTEN_CALL_STATE);
        // Registered after the player exists, so onSurfaceTextureAvailable always has a player to
        // attach the Surface to.
        textureView.setSurfaceTextureListener(this);
        speedText.setText("1.0 x");
        // A range of 0-14 with progress 4 matches the 1.0 x label under the (progress + 1) * 0.2
        // mapping in the speed bar listener.
        speedSeekBar.setMax(14);
        speedSeekBar.setProgress(4);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Same restore as showBrightnessPanel, so a level saved by an earlier drag applies as soon
        // as the screen opens.
        int brightness = pref.getInt("key_player_brightness", (int) params.screenBrightness * 10);

        params.screenBrightness = brightness / 10.0F;
        activity.getWindow().setAttributes(params);
        brightnessSeekBar.setMax(10);
        brightnessSeekBar.setProgress(brightness);
        // Every new view starts with repeat all, no timer, no shuffle and unlocked, even when the
        // singleton fragment is reused.
        repeatMode = 1;
        timerIndex = 0;
        shuffled = false;
        locked = false;
        landscape = true;
        wasPlaying = false;
        userSeeking = false;
        progressHandler = new Handler();
        timerHandler = new Handler();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // PlaybackParams exists only from API 23, and every use of it is behind the same
            // version check.
            playbackParams = new PlaybackParams();
            playbackParams.setSpeed(1.0F);
        }
        if (filePath != null && !filePath.isEmpty()) {
            File file = new File(filePath);

            // All media in the file's folder becomes the playlist. originalFiles is a separate
            // copy, so shuffling playlistFiles leaves the folder order intact.
            playlistFiles = MediaFileLister.listMediaFiles(activity, file.getParent());
            originalFiles = new ArrayList<>();
            originalFiles.addAll(playlistFiles);
            index = playlistFiles.indexOf(file);
            playCurrentFile();
            hideSystemUi();
            landscape = pref.getBoolean("key_player_orientation", true);
            toggleOrientation();
        } else {
            // Without a path there is no folder to list, so the screen closes.
            activity.finish();
        }
    }
}
