/*
 * Checks YoutubeScreen, which sets up its player only a second after launch, posts the task
 * notification, switches fullscreen with orientation and releases the player when destroyed. The
 * play helper fixes the auto-rotate setting, launches with the video, duration and task extras,
 * and idles past that delay, so each test starts with a ready player and a posted notification.
 * Leaving before the delay must leave no player and no notification.
 */
package com.pelvenex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.youtube.player.internal.PlayerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YoutubeScreenTest {
    /**
     * autoRotate goes into the ACCELEROMETER_ROTATION system setting before launch, so the screen
     * reads it when choosing its fullscreen control flags: 1 gives 15, 0 gives 11.
     */
    private static ActivityController<YoutubeScreen> play(int autoRotate) {
        Context app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, autoRotate);
        Intent start = new Intent(app, YoutubeScreen.class).putExtra("videoID", "abc123").putExtra("videoDuration", "60").putExtra("task_id", "task-7");
        ActivityController<YoutubeScreen> controller = Robolectric.buildActivity(YoutubeScreen.class, start).setup();
        // Right after setup the player is still null, and only the one-second idle below brings it
        // up.
        assertNull(controller.get().player);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    @Test
    public void playerIsSetUpAndTheTaskNotificationPosted() {
        ActivityController<YoutubeScreen> controller = play(1);
        YoutubeScreen screen = controller.get();
        PlayerImpl player = (PlayerImpl) screen.player;
        assertEquals("abc123", player.service.videoId);
        assertEquals("MINIMAL", player.service.style);
        assertEquals(15, player.service.fullscreenControlFlags);

        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("com.pelvenex_foreground", posted.getChannelId());
        assertEquals("Task In Progress, Do not leave the screen", posted.extras.getString(Notification.EXTRA_TEXT));
        // The posted id is the long kept under stump_notification_id in the screen's preferences,
        // narrowed to int.
        assertEquals((int) screen.preferences.getLong("stump_notification_id", 0), notifications.getActiveNotifications()[0].getId());

        // Copies leave the current configuration untouched; landscape turns fullscreen on and
        // portrait turns it off again.
        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertTrue(player.service.fullscreen);
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        assertFalse(player.service.fullscreen);

        // Back press cancels the notification and finishes, and only destroy releases the player.
        screen.onBackPressed();
        assertEquals(0, notifications.getActiveNotifications().length);
        assertTrue(screen.isFinishing());
        controller.destroy();
        assertTrue(player.released);
    }

    @Test
    public void withoutAutoRotateTheFullscreenFlagsAre11() {
        assertEquals(11, ((PlayerImpl) play(0).get().player).service.fullscreenControlFlags);
    }

    @Test
    public void leavingWithinASecondStartsNothing() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YoutubeScreen.class).putExtra("videoID", "abc123");
        ActivityController<YoutubeScreen> controller = Robolectric.buildActivity(YoutubeScreen.class, start).setup();
        // Back and destroy both happen before the one-second delay runs, so the later idle must
        // find the delayed setup skipped, with no player and nothing posted.
        controller.get().onBackPressed();
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(controller.get().player);
        NotificationManager notifications = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, notifications.getActiveNotifications().length);
    }
}
