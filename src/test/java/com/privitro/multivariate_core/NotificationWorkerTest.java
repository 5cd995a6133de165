/*
 * Follows a timer push to its reminder: the work tagged TimerNotification is made due at once.
 * When it runs, it reposts notification 1029 with the fallback text in its content view, or does
 * nothing if the notification was already dismissed. Either way the work ends SUCCEEDED.
 */
package com.privitro.multivariate_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationWorkerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Posts a timer push, optionally dismisses it, then lets its reminder come due. */
    private WorkInfo remind(boolean dismissed) throws Exception {
        // A fresh test WorkManager for each call means get(0) below finds the one reminder this
        // push enqueued.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        PushTest.push("title", "Offer", "body", "Ends soon", "type", "FCM_PUSH", "timer", "1800000", "fallback_text", "Offer ended");
        if (dismissed) {
            manager.cancel(1029);
        }
        WorkInfo work = WorkManager.getInstance(app).getWorkInfosByTag("TimerNotification").get().get(0);
        // Marking the initial delay as met runs the reminder now instead of at its due time.
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(work.getId());
        // Reads the work's info again, since the copy above still holds its state from before the
        // run.
        return WorkManager.getInstance(app).getWorkInfoById(work.getId()).get();
    }

    @Test
    public void reminderRepostsTheFallbackWhileTheNotificationShows() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, remind(false).getState());
        Notification reposted = shadowOf(manager).getNotification(1029);
        // The reposted view is inflated into a throwaway FrameLayout to read the text shown in
        // R.id.content.
        TextView content = reposted.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.content);
        assertEquals("Offer ended", content.getText().toString());
    }

    @Test
    public void reminderDoesNothingOnceTheNotificationIsGone() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, remind(true).getState());
        assertNull(shadowOf(manager).getNotification(1029));
    }
}
