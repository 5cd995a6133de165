/*
 * Drives the VideoResults screen, which loads a redirect link in its WebView and polls the loaded
 * URL until it holds the video id, then starts YoutubeScreen with the task extras and finishes.
 * The shared setup launches it with all four extras, and one test launches it with only the video
 * id to show polling still waits. Back handling walks the WebView history first, then closes the
 * screen and clears the task notification; destroying the screen stops FloatingViewService.
 */
package com.pelvenex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelvenex.service.FloatingViewService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoResultsTest {
    private ActivityController<VideoResults> controller;
    private VideoResults screen;

    @Before
    public void open() {
        // These are the keys VideoResults reads; YoutubeScreen later gets the same values under
        // videoID, videoDuration and task_id.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VideoResults.class).putExtra("redirect_Url", "https://tasks.example/r/7")
                .putExtra("video_id", "abc123").putExtra("video_duration", "60").putExtra("task_id", "task-7");
        // setup() runs create, start and resume, so the first page load has already been issued
        // when the tests look.
        controller = Robolectric.buildActivity(VideoResults.class, start).setup();
        screen = controller.get();
    }

    @Test
    public void redirectHandsOverOnceTheUrlHoldsTheVideo() {
        assertEquals("https://tasks.example/r/7", shadowOf(screen.webView).getLastLoadedUrl());
        // Two seconds of polling on the redirect page start nothing, since its URL lacks the id
        // abc123.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A watch URL whose v parameter is abc123 matches, so the next poll within a second hands
        // over.
        screen.webView.loadUrl("https://m.youtube.com/watch?v=abc123");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(YoutubeScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("abc123", next.getStringExtra("videoID"));
        assertEquals("60", next.getStringExtra("videoDuration"));
        assertEquals("task-7", next.getStringExtra("task_id"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pollingWaitsWhileThePageHasNoUrl() {
        // There is no redirect_Url extra, so nothing is loaded at start, and polling keeps waiting
        // instead of handing over or failing.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VideoResults.class).putExtra("video_id", "abc123");
        VideoResults waiting = Robolectric.buildActivity(VideoResults.class, start).setup().get();
        assertNull(shadowOf(waiting).getNextStartedActivity());
        waiting.webView.loadUrl("https://m.youtube.com/watch?v=abc123");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(YoutubeScreen.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backStepsTheWebViewThenClosesAndDestroyStopsTheService() {
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        // YoutubeScreen's static helper posts the task notification, so only this screen's back
        // handling can clear it here.
        YoutubeScreen.showTaskNotification(Robolectric.buildActivity(YoutubeScreen.class).create().get());
        // While the WebView can go back, back press only steps its history: one goBack, no finish,
        // and the notification is kept.
        shadowOf(screen.webView).setCanGoBack(true);
        screen.onBackPressed();
        assertEquals(1, shadowOf(screen.webView).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        assertEquals(1, notifications.getActiveNotifications().length);

        shadowOf(screen.webView).setCanGoBack(false);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(0, notifications.getActiveNotifications().length);

        controller.destroy();
        assertEquals(FloatingViewService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
