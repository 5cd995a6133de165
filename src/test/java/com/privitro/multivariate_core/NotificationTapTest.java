/*
 * Sends a push through PushTest.push, fires the posted notification's delete or content
 * PendingIntent, and checks what follows. That covers the event logged to AddNotification under
 * the message id, notification 1029 being cleared, and for taps the activity opened. A DEEP_LINK
 * push opens the class named in its screen extra with action MV_FCM. An FCM_PUSH opens Splash
 * carrying the push's extras, and both taps mark the intent processed.
 */
package com.privitro.multivariate_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.pelvenex.Backend;
import com.pelvenex.ui.Referral;
import com.pelvenex.ui.Splash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {
    private final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void testWorkManager() {
        // Push handling may enqueue work, as the timer push in PushTest shows, so a test
        // WorkManager is set up first.
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
    }

    private static String event(int mark, String id) throws Exception {
        // Reads the event field of the AddNotification request whose body carries the quoted
        // message id, such as "tap-1".
        return new org.json.JSONObject(Backend.await(mark, ScreenTrackingTest.DEVICE + "AddNotification", "\"" + id + "\"").body()).getString("event");
    }

    @Test
    public void dismissIsLoggedAndTheNotificationCleared() throws Exception {
        int mark = Backend.start();
        // Passing google.message_id again replaces the default msg-1 that push puts in, so each
        // test's events can be told apart.
        Notification posted = PushTest.push("title", "Hi", "body", "There", "type", "FCM_PUSH", "google.message_id", "del-1");
        posted.deleteIntent.send();
        assertEquals("NOTIFICATION_DELETE", event(mark, "del-1"));
        assertNull(shadowOf(manager).getNotification(1029));
    }

    @Test
    public void deepLinkTapOpensTheScreenItNames() throws Exception {
        int mark = Backend.start();
        Notification posted = PushTest.push("title", "Hi", "body", "There", "type", "DEEP_LINK", "google.message_id", "tap-1",
                "screen", Referral.class.getName());
        posted.contentIntent.send();
        // The activity starts asynchronously; peek waits without taking it, and
        // getNextStartedActivity then takes it.
        Backend.idleUntil(() -> app.peekNextStartedActivity() != null);
        Intent opened = app.getNextStartedActivity();
        assertEquals(Referral.class.getName(), opened.getComponent().getClassName());
        assertEquals("MV_FCM", opened.getAction());
        assertTrue(opened.getBooleanExtra("processed", false));
        assertEquals("FOREGROUND_DEEPLINK", event(mark, "tap-1"));
        assertNull(shadowOf(manager).getNotification(1029));
    }

    @Test
    public void pushTapOpensTheLauncherWithItsExtras() throws Exception {
        int mark = Backend.start();
        PushTest.push("title", "Hi", "body", "There", "type", "FCM_PUSH", "campaign", "winter", "google.message_id", "tap-2")
                .contentIntent.send();
        // Here the event is awaited before the activity, and the two checks do not depend on that
        // order.
        assertEquals("FOREGROUND_OPEN", event(mark, "tap-2"));
        Backend.idleUntil(() -> app.peekNextStartedActivity() != null);
        Intent opened = app.getNextStartedActivity();
        assertEquals(Splash.class.getName(), opened.getComponent().getClassName());
        assertEquals("winter", opened.getStringExtra("campaign"));
        assertTrue(opened.getBooleanExtra("processed", false));
    }
}
