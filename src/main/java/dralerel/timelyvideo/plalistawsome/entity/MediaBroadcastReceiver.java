/*
 * Turns media-button broadcasts into commands on the shared PlayerFragment. Any intent other than
 * ACTION_MEDIA_BUTTON is ignored. The controller is fetched on first use, and the KeyEvent carried
 * in the intent is read. Only key releases act, so one press gives one command. Play/pause and
 * headset hook toggle, previous-like keys go back a track, next-like keys go forward, play and
 * record start playback, and the remaining listed keys pause.
 */
package dralerel.timelyvideo.plalistawsome.entity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import dralerel.timelyvideo.plalistawsome.browser.PlayerFragment;
import dralerel.timelyvideo.plalistawsome.util.NoOpUtils;

public class MediaBroadcastReceiver extends BroadcastReceiver {

    /**
     * Filled from PlayerFragment.getInstance on the first media-button intent this receiver object
     * handles, then reused.
     */
    private PlayerFragment controller;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String intentAction = intent.getAction();
        // Only media-button intents go on. Other actions return before the controller or key event
        // is touched.
        if(!intentAction.equals(Intent.ACTION_MEDIA_BUTTON))
        {
            return;
        }
        if(controller == null)
        {
            controller = PlayerFragment.getInstance();
        }
        // The KeyEvent that the media-button broadcast carries in EXTRA_KEY_EVENT.
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        int action = event.getAction();

        // ACTION_DOWN, and any repeated downs from a held key, are ignored. Acting on the release
        // alone gives one command per press.
        if(action == KeyEvent.ACTION_UP)
        {
            switch (event.getKeyCode())
            {
                // The headset hook button behaves like the play/pause key and toggles playback.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    NoOpUtils.logMessage("keycode: headset hook");
                    controller.togglePlayPause();
                    break;
                // Stop, close, eject, top menu and audio track all pause playback rather than stop
                // it.
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    NoOpUtils.logMessage("keycode: stop");
                    controller.pause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
                    NoOpUtils.logMessage("keycode: audio track");
                    controller.pause();
                    break;
                // Skip, step, rewind and fast-forward all change track through previous or next.
                // None of them seeks within the current file.
                case KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD:
                    NoOpUtils.logMessage("keycode: skip backward");
                    controller.previous();
                    break;
                case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:
                    NoOpUtils.logMessage("keycode: skip forward");
                    controller.next();
                    break;
                case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
                    NoOpUtils.logMessage("keycode: step forward");
                    controller.next();
                    break;
                case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
                    NoOpUtils.logMessage("keycode: step backward");
                    controller.previous();
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    NoOpUtils.logMessage("keycode: rewind");
                    controller.previous();
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    NoOpUtils.logMessage("keycode: fast forward");
                    controller.next();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    NoOpUtils.logMessage("keycode: previous");
                    controller.previous();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    NoOpUtils.logMessage("keycode: next");
                    controller.next();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    NoOpUtils.logMessage("keycode: play");
                    controller.play();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    NoOpUtils.logMessage("keycode: pause");
                    controller.pause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    NoOpUtils.logMessage("keycode: play pause");
                    controller.togglePlayPause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_CLOSE:
                    NoOpUtils.logMessage("keycode: close");
                    controller.pause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_EJECT:
                    NoOpUtils.logMessage("keycode: eject");
                    controller.pause();
                    break;
                // Record starts playback; it does not record.
                case KeyEvent.KEYCODE_MEDIA_RECORD:
                    NoOpUtils.logMessage("keycode: record");
                    controller.play();
                    break;
                case KeyEvent.KEYCODE_MEDIA_TOP_MENU:
                    NoOpUtils.logMessage("keycode: top menu");
                    controller.pause();
                    break;
                // Any other key code is ignored.
                default:
                    break;
            }
        }
    }

}
