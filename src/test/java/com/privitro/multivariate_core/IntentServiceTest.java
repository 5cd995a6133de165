/*
 * Starts MVNotificationIntentService with an empty intent and checks that handling it shows the
 * toast Check.
 */
package com.privitro.multivariate_core;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.privitro.multivariate_core.notifications.MVNotificationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntentServiceTest {
    @Test
    public void startedServiceShowsCheck() {
        // handleIntent runs the service's work on the test thread, so the toast exists as soon as
        // it returns.
        Robolectric.buildIntentService(MVNotificationIntentService.class, new Intent()).create().handleIntent();
        assertEquals("Check", ShadowToast.getTextOfLatestToast());
    }
}
