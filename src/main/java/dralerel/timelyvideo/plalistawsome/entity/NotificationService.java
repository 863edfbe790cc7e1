/*
 * Runs a foreground service whose notification carries playback controls for the shared
 * PlayerFragment. onCreate starts two tickers: one per second that refreshes the play icon, title
 * and time, and one every 30 minutes that removes and rebuilds the notification. It also registers
 * a receiver that pauses on ACTION_AUDIO_BECOMING_NOISY and routes media buttons to
 * MediaBroadcastReceiver. onStartCommand needs a non-null intent and a ready player. The start
 * action builds the notification. The notification's buttons send intents with the previous, play,
 * next and stop actions back to this service, which forwards them to the controller.
 * updateNotification needs the RemoteViews built by showNotification; until it exists, the first
 * tick stops the service. onDestroy undoes the registrations and removes both tickers.
 */
package dralerel.timelyvideo.plalistawsome.entity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import dralerel.timelyvideo.plalistawsome.R;
import dralerel.timelyvideo.plalistawsome.playeractivity.PlayerActivity;
import dralerel.timelyvideo.plalistawsome.browser.PlayerFragment;

public class NotificationService extends Service {

    /**
     * Built by showNotification and posted again by updateNotification. Changes to remoteViews
     * show up only when this same object is re-posted.
     */
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Null until showNotification runs. updateNotification treats null as a signal to stop the
     * service.
     */
    private RemoteViews remoteViews;
    private PlayerFragment controller;

    private Runnable updateRunnable;
    private Runnable stopRunnable;
    private Handler updateHandler;
    private Handler stopHandler;
    private BroadcastReceiver noisyReceiver;
    private AudioManager audioManager;
    private ComponentName mediaButtonReceiver;

    private void showNotification() {
        int textColor;
        int previousIcon;
        int pauseIcon;
        int nextIcon;
        int closeIcon;
        int smallIcon;

        // Black icons and text are the default on API 21 and later; white is the default on older
        // versions.
        boolean blackControls = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("key_controller_color", Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        if (blackControls) {
            textColor = Color.BLACK;
            previousIcon = R.drawable.ic_player_previous_black;
            pauseIcon = R.drawable.ic_player_pause_black;
            nextIcon = R.drawable.ic_player_next_black;
            closeIcon = R.drawable.ic_player_cancel_black;
            smallIcon = R.drawable.ic_player_icon_black;
        } else {
            textColor = Color.WHITE;
            previousIcon = R.drawable.ic_player_previous_white;
            pauseIcon = R.drawable.ic_player_pause_white;
            nextIcon = R.drawable.ic_player_next_white;
            closeIcon = R.drawable.ic_player_cancel_white;
            smallIcon = R.drawable.ic_player_icon_white;
        }

        // A fresh RemoteViews replaces any earlier one, so a rebuild drops the title and time
        // shown before.
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification);

        remoteViews.setImageViewResource(R.id.app_icon, R.mipmap.ic_launcher);

        // Title and time start blank. The next one-second tick fills them from the controller.
        remoteViews.setTextViewText(R.id.title, "");
        remoteViews.setTextColor(R.id.title, textColor);

        remoteViews.setImageViewResource(R.id.previous, previousIcon);
        // The play button starts with the pause icon. updateNotification swaps it to match
        // isPlaying.
        remoteViews.setImageViewResource(R.id.play, pauseIcon);
        remoteViews.setImageViewResource(R.id.next, nextIcon);
        remoteViews.setImageViewResource(R.id.close, closeIcon);
        remoteViews.setTextViewText(R.id.time, "");
        remoteViews.setTextColor(R.id.time, textColor);

        Intent resultIntent = new Intent(getApplicationContext(), PlayerActivity.class);
        resultIntent.setAction("com.example.mediaplayer.action_main");
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Every PendingIntent uses request code 0. The four service intents stay distinct because
        // PendingIntent matching compares the intent action.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent previousIntent = new Intent(getApplicationContext(), NotificationService.class);
        previousIntent.setAction("com.example.mediaplayer.action_previous");

        PendingIntent pendingPreviousIntent = PendingIntent.getService(getApplicationContext(), 0, previousIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent playIntent = new Intent(getApplicationContext(), NotificationService.class);
        playIntent.setAction("com.example.mediaplayer.action_play");

        PendingIntent pendingPlayIntent = PendingIntent.getService(getApplicationContext(), 0, playIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent nextIntent = new Intent(getApplicationContext(), NotificationService.class);
        nextIntent.setAction("com.example.mediaplayer.action_next");

        PendingIntent pendingNextIntent = PendingIntent.getService(getApplicationContext(), 0, nextIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent stopIntent = new Intent(getApplicationContext(), NotificationService.class);
        stopIntent.setAction("com.example.mediaplayer.action_stop");

        PendingIntent pendingStopIntent = PendingIntent.getService(getApplicationContext(), 0, stopIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.previous, pendingPreviousIntent);
        remoteViews.setOnClickPendingIntent(R.id.play, pendingPlayIntent);
        remoteViews.setOnClickPendingIntent(R.id.next, pendingNextIntent);
        remoteViews.setOnClickPendingIntent(R.id.close, pendingStopIntent);

        // On API 21 and later the RemoteViews is the notification content. Older versions get a
        // default collapsed notification, with the controls only in the expanded view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.e("Here", "21");
            notification = new Notification.Builder(getApplicationContext())
                    .setContent(remoteViews)
                    .setSmallIcon(smallIcon)
                    .setContentIntent(resultPendingIntent)
                    .build();
        } else {

            Log.e("Here", "21down");
            notification = new Notification.Builder(getApplicationContext())
                    .setSmallIcon(smallIcon)
                    .setContentIntent(resultPendingIntent)
                    .build();

            notification.bigContentView = remoteViews;
        }

        final int NOTIFICATION_ID = 310;

        // Id 310 must match the literal used in updateNotification, or the updates would post a
        // second notification.
        startForeground(NOTIFICATION_ID, notification);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private void updateNotification() {
        int pauseIcon;
        int playIcon;

        boolean blackControls = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("key_controller_color", Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        if (blackControls) {
            pauseIcon = R.drawable.ic_player_pause_black;
            playIcon = R.drawable.ic_player_play_black;
        } else {
            pauseIcon = R.drawable.ic_player_pause_white;
            playIcon = R.drawable.ic_player_play_white;
        }

        // no notification has been built yet
        if (remoteViews == null) {
            // Reached when a tick runs before showNotification, for example when no start action
            // arrived within a second of onCreate.
            stopForeground(true);
            stopSelf();
        }
        else {
            if (controller.isPlaying()) {
                remoteViews.setImageViewResource(R.id.play, pauseIcon);
            } else {
                remoteViews.setImageViewResource(R.id.play, playIcon);
            }

            remoteViews.setTextViewText(R.id.title, controller.getCurrentFileName());
            remoteViews.setTextViewText(R.id.time, controller.getTimeText());
            // Re-posting the same Notification object publishes the changed icon and text.
            notificationManager.notify(310, notification);
        }
    }

    // stop the notification
    // then show it again
    private void refreshNotification() {
        // Removes the current notification before showNotification builds a new one and returns
        // the service to the foreground.
        stopForeground(true);
        showNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // tick each second
        // we update notification on each tick
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                // The next tick is posted before the update, so the ticker keeps running until
                // onDestroy removes it, even after updateNotification asks the service to stop.
                updateHandler.postDelayed(this, 1000L);
                updateNotification();
            }
        };

        // tick every 30 min
        // we stop the notification after that time
        // then re-show it again
        stopRunnable = new Runnable() {
            @Override
            public void run() {
                // Thirty minutes is 1,800,000 ms. Each run first schedules the next run, then
                // rebuilds the notification.
                stopHandler.postDelayed(this, 1000L * 60 * 30);
                refreshNotification();
            }
        };

        controller = PlayerFragment.getInstance();

        // listener for headsets unplugged
        noisyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String intentAction = intent.getAction();
                // The filter registers only this action, so this check only guards against other
                // intents.
                if (!intentAction.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    return;
                }

                // Unplugging headphones pauses playback rather than letting sound switch to the
                // speaker.
                controller.pause();
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, intentFilter);

        // Media-button presses are routed to MediaBroadcastReceiver while this service is alive.
        mediaButtonReceiver = new ComponentName(this.getPackageName(), MediaBroadcastReceiver.class.getName());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);

        updateHandler = new Handler();
        stopHandler = new Handler();

        updateHandler.postDelayed(updateRunnable, 1000L);
        // The first rebuild comes 30 minutes after creation, not at once.
        stopHandler.postDelayed(stopRunnable, 1000L * 60 * 30);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers and both tickers are released, so nothing fires against a destroyed
        // service.
        unregisterReceiver(noisyReceiver);
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);

        updateHandler.removeCallbacks(updateRunnable);
        stopHandler.removeCallbacks(stopRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a player that is not ready skips the switch and stops the service.
        if (intent != null && controller.isPlayerReady()) {
            String action = intent.getAction();

            Log.e("action.hashCode()" , action.hashCode() + ":");
            // An action not listed here does nothing and leaves the service running.
            switch (action) {
                case "com.example.mediaplayer.action_start":
                    showNotification();
                    break;
                case "com.example.mediaplayer.action_previous":
                    controller.previous();
                    break;
                case "com.example.mediaplayer.action_play":
                    controller.togglePlayPause();
                    break;
                case "com.example.mediaplayer.action_next":
                    controller.next();
                    break;
                // Stop pauses playback, removes the notification and ends the service. It does not
                // release the player.
                case "com.example.mediaplayer.action_stop":
                    controller.pause();
                    stopForeground(true);
                    stopSelf();
            }
        }
        //Close Notification in any other case
        else {
            stopForeground(true);
            stopSelf();
        }
        // START_NOT_STICKY tells the system not to recreate the service after killing it, unless
        // start intents are still pending.
        return START_NOT_STICKY;
    }
}
