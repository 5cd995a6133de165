/*
 * Plays a task video in a YouTube player and posts an in-progress notification. onCreate reads the
 * video id, duration and task id from the intent, records the device auto-rotate setting and
 * builds the init listener. It then starts a one-second timer whose onFinish initializes the
 * player view and posts the notification. On success the listener keeps the player and drives it
 * directly through PlayerImpl's service: it loads the video, sets a minimal style and control
 * flags, and registers empty event listeners. Orientation changes switch fullscreen on or off,
 * back and onDestroy cancel notifications, and onDestroy also releases the player.
 */
package com.pelvenex.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.internal.PlaybackEventBridge;
import com.google.android.youtube.player.internal.PlayerImpl;
import com.google.android.youtube.player.internal.PlayerServiceException;
import com.google.android.youtube.player.internal.PlayerStateChangeBridge;
import com.google.android.youtube.player.internal.PlaylistEventBridge;
import com.google.android.youtube.player.internal.Preconditions;
import com.pelvenex.R;

import java.util.Calendar;
import java.util.Objects;

public class YoutubeScreen extends YouTubeBaseActivity {
    public YouTubePlayerView playerView;
    public YouTubePlayer player;
    /**
     * These empty defaults are kept when the intent has no videoID extra; the duration and task id
     * are stored, but nothing else in this class reads them.
     */
    public String videoId = "";
    public String videoDuration = "";
    public String taskId = "";
    public boolean inFullscreen = false;
    public boolean isPlayerReady = false;
    public NotificationManager notificationManager;
    public SharedPreferences preferences;
    public int initAttempts = 0;
    public Runnable runnable;
    public Handler handler;
    public YouTubePlayer.OnInitializedListener initListener;
    public boolean autoRotateEnabled = false;

    /**
     * Cancels the previously stored notification, makes sure the channel exists and builds a
     * high-priority, auto-cancelling notification. It uses the current time in milliseconds as the
     * new id and stores that id in the shared preferences before posting, so back handling,
     * onDestroy and VideoResults can cancel it later. The int cast keeps only the low 32 bits of
     * the millisecond count; every cancel applies the same cast.
     */
    public static void showTaskNotification(YoutubeScreen context) {
        context.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        long notification_id = context.preferences.getLong("stump_notification_id",0);
        context.notificationManager.cancel((int) notification_id);
        String NOTIFICATION_CHANNEL_ID = context.getPackageName() + "_foreground";
        // Creating a channel that already exists is allowed on Android and does not change its
        // importance, so calling this on every launch does no harm; channels themselves need API
        // 26 or higher.
        context.notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Tasks", NotificationManager.IMPORTANCE_HIGH));
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(), NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setSmallIcon(R.drawable.ic_stars_black_24dp_1);

        notificationBuilder.setContentTitle("STUMP");
        notificationBuilder.setContentText("Task In Progress, Do not leave the screen");

        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        notificationBuilder.setOngoing(false);
        notificationBuilder.setShowWhen(false);
        long new_notification_id = Calendar.getInstance().getTimeInMillis();
        // apply writes to disk asynchronously but updates the in-memory value at once, so the
        // getLong on the next line already reads the new id.
        context.preferences.edit().putLong("stump_notification_id", new_notification_id).apply();
        Log.d("notification_id", String.valueOf(context.preferences.getLong("stump_notification_id",0)));
        context.notificationManager.notify((int) new_notification_id, notificationBuilder.build());

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape turns fullscreen on and portrait turns it off, both through the player service
        // directly; an IllegalStateException, for example from a player that can no longer be
        // used, is ignored.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                player != null) {
            try {
                // The cast assumes the player handed to the init listener is a PlayerImpl.
                PlayerImpl playerImpl = (PlayerImpl) player;
                try {
                    playerImpl.service.setFullscreen(true);
                } catch (RemoteException e) {
                    throw new PlayerServiceException(e);
                }
            } catch (IllegalStateException ignored) {

            }

        }

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT &&
                player != null) {
            try {
                PlayerImpl playerImpl = (PlayerImpl) player;
                try {
                    playerImpl.service.setFullscreen(false);
                } catch (RemoteException e) {
                    throw new PlayerServiceException(e);
                }
            } catch (IllegalStateException ignored) {

            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        long notification_id = preferences.getLong("stump_notification_id",0);
        notificationManager.cancel((int) notification_id);
        // cancelAll removes every notification this app has posted, not only the task
        // notification.
        notificationManager.cancelAll();


        // The player exists only after initialization succeeded, so a screen left within the first
        // second has nothing to release.
        if (player != null) {
            ((PlayerImpl) player).release(true);
        }

        Log.d("notification_id", String.valueOf(notification_id));
        Log.d("youtube_destroy", "Destroyed");

    }
    @Override
    public void onBackPressed() {
        // In fullscreen, back does not leave the screen; it only requests portrait, which reaches
        // onConfigurationChanged and turns fullscreen off.
        if(inFullscreen){
            if(player!=null){
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } catch(IllegalStateException ignored) {

                }
            }
        }else {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            long notification_id = preferences.getLong("stump_notification_id",0);
            notificationManager.cancel((int) notification_id);
            notificationManager.cancelAll();
            Log.d("notification_id",String.valueOf(notification_id));
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_screen);


        Log.d("Youtube_Activity", "Log");

        preferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        playerView = findViewById(R.id.ytPlayer);
        handler = new Handler();

        if (getIntent().getStringExtra("videoID") != null) {
            videoId = getIntent().getStringExtra("videoID");
            videoDuration = getIntent().getStringExtra("videoDuration");
            taskId = getIntent().getStringExtra("task_id");

        }

        // The auto-rotate setting is read once here, where 1 means on and a missing setting
        // defaults to 0; later changes to it are not seen by this screen.
        autoRotateEnabled = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;



        initListener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                Log.d("youtube", "Successfully initialized");

                if (videoId != null && player != null) {
                    YoutubeScreen.this.player = player;
                    // Player calls go straight to the remote player service; its failures are wrapped
                    try {
                        // If loading the video fails, a toast is shown and the rest of the setup
                        // still runs.
                        PlayerImpl playerImpl = (PlayerImpl) player;
                        try {
                            playerImpl.service.loadVideo(videoId, 0);
                        } catch (RemoteException e) {
                            throw new PlayerServiceException(e);
                        }
                    } catch (Exception e) {
                        Toast.makeText(YoutubeScreen.this.getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }

                    // The calls below are outside any catch, so a RemoteException from them leaves
                    // this callback as a PlayerServiceException.
                    PlayerImpl playerImpl = (PlayerImpl) player;
                    try {
                        playerImpl.service.setPlayerStyle("MINIMAL");
                    } catch (RemoteException e) {
                        throw new PlayerServiceException(e);
                    }

                    // The flag value passed to the service is 15 when auto-rotate was on at
                    // creation and 11 otherwise.
                    if(autoRotateEnabled){
                        try {
                            playerImpl.service.setFullscreenControlFlags(15);
                        } catch (RemoteException e) {
                            throw new PlayerServiceException(e);
                        }
                    }else {
                        try {
                            playerImpl.service.setFullscreenControlFlags(11);
                        } catch (RemoteException e) {
                            throw new PlayerServiceException(e);
                        }
                    }

                    try {
                        // Each bridge wraps an anonymous listener with no overrides, so the events
                        // are registered but nothing here acts on them.
                        playerImpl.service.setPlaybackEventListener(new PlaybackEventBridge(playerImpl, new YouTubePlayer.PlaybackEventListener() {}));
                    } catch (RemoteException e) {
                        throw new PlayerServiceException(e);
                    }

                    try {
                        playerImpl.service.setPlaylistEventListener(new PlaylistEventBridge(playerImpl, new YouTubePlayer.PlaylistEventListener() {}));
                    } catch (RemoteException e) {
                        throw new PlayerServiceException(e);
                    }

                    try {
                        playerImpl.service.setPlayerStateChangeListener(new PlayerStateChangeBridge(playerImpl, new YouTubePlayer.PlayerStateChangeListener() {}));
                    } catch (RemoteException e) {
                        throw new PlayerServiceException(e);
                    }

                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                Log.d("youtube", "Failed to initialize");

            }
        };

       // Initialization is delayed by one second; because the tick interval equals the total time,
       // onTick has nothing to do and only onFinish matters.
       CountDownTimer timer = new CountDownTimer(1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The screen may have been left within the second: then there is nothing to start.
                if (isDestroyed()) {
                    return;
                }
                try {
                    Objects.requireNonNull(playerView);
                    Preconditions.checkNotEmpty("YOUR_YOUTUBE_API_KEY", "Developer key cannot be null or empty");
                    // The player is initialized through the view's initializer field directly, and
                    // the notification is posted only if this call returns without throwing; an
                    // IllegalStateException skips the notification and shows a toast instead.
                    playerView.initializer.initialize(playerView, "YOUR_YOUTUBE_API_KEY", initListener);
                    showTaskNotification(YoutubeScreen.this);
                } catch(IllegalStateException e){
                    Toast.makeText(YoutubeScreen.this.getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }.start();


    }
}
