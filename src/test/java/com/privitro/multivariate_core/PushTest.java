/*
 * Feeds RemoteMessage bundles to FCMService the way a delivered push arrives and checks what it
 * builds. That covers the notification on channel 761 with markup stripped from the title, the tap
 * and delete intents, and the large-icon fetch. A timer push also gets custom content views and a
 * reminder scheduled ten minutes before the timer ends. A new token is both sent to addFCMToken
 * and kept in EventDB, and the static push helper is shared with the tap and worker tests.
 */
package com.privitro.multivariate_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.firebase.messaging.RemoteMessage;
import com.pelvenex.Backend;
import com.privitro.multivariate_core.db.EventDB;
import com.privitro.multivariate_core.notifications.FCMService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    static final Context APP = RuntimeEnvironment.getApplication();

    @Before
    public void testWorkManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
    }

    /** Delivers a push the way FCM does and returns notification 1029 once it is posted. */
    static Notification push(String... data) {
        // Every push gets google.message_id msg-1 unless data repeats that key, since later puts
        // overwrite it.
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", "msg-1");
        // data is read as key, value pairs, so it must hold an even count of strings.
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification appears asynchronously, so the helper idles until id 1029 shows up
        // rather than reading it at once.
        Backend.idleUntil(() -> shadowOf(manager).getNotification(1029) != null);
        return shadowOf(manager).getNotification(1029);
    }

    @Test
    public void plainPushPostsTheNotification() throws Exception {
        int mark = Backend.start();
        Notification posted = push("title", "<b>Sale</b>", "body", "Half price", "type", "FCM_PUSH", "campaign", "winter",
                "large_icon", "http://localhost:8766/images/sale.png");
        assertEquals("761", posted.getChannelId());
        assertEquals("Sale", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Half price", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A plain push uses the standard layout, so contentView stays null, while a timer push
        // sets it.
        assertNull(posted.contentView);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("msg-1", tap.getStringExtra("id"));
        assertEquals("FCM_PUSH", tap.getStringExtra("type"));
        assertEquals("NOTIFICATION_DELETE", shadowOf(posted.deleteIntent).getSavedIntent().getAction());
        // The large_icon URL must have been requested from the backend after the mark.
        assertNotNull(Backend.find(mark, "/images/sale.png", ""));
    }

    @Test
    public void timerPushShowsACountdownAndSchedulesTheReminder() throws Exception {
        Notification posted = push("title", "Offer", "body", "Ends soon", "type", "FCM_PUSH", "timer", "1800000", "fallback_text", "Offer ended");
        assertNotNull(posted.contentView);
        assertNotNull(posted.bigContentView);
        List<WorkInfo> work = WorkManager.getInstance(APP).getWorkInfosByTag("TimerNotification").get();
        assertEquals(1, work.size());
        // The reminder waits the timer minus ten minutes: 1,800,000 ms less 600,000 ms gives an
        // initial delay of 1,200,000 ms.
        assertEquals(1800000 - TimeUnit.MINUTES.toMillis(10), work.get(0).getInitialDelayMillis());
    }

    @Test
    public void newTokenIsStoredAndSent() throws Exception {
        int mark = Backend.start();
        Robolectric.buildService(FCMService.class).create().get().onNewToken("fcm-token-1");
        assertEquals("{\"fcm_token\":\"fcm-token-1\"}", Backend.await(mark, ScreenTrackingTest.DEVICE + "addFCMToken", "fcm-token-1").body());
        EventDB db = EventDB.Companion.getInstance(APP);
        // Idles until the is_fcm_logged flag reads true, then expects the token itself under
        // fcm_token.
        Backend.idleUntil(() -> Boolean.TRUE.equals(db.getValue("is_fcm_logged", true)));
        assertEquals("fcm-token-1", db.getValue("fcm_token", false));
    }
}
