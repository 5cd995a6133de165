/*
 * Checks how pushEvent reaches the backend: a bare value posts to CAOnlyValue with no key. A name
 * and value post to CAKeyValue, tagged int, str or decimal by the value's type, with no tag for a
 * long. Each test takes a mark from Backend.start and reads only requests made after it. The last
 * test shows that failing sends, with the token cleared, never crash a thread.
 */
package com.privitro.multivariate_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.pelvenex.Backend;
import com.privitro.multivariate_core.models.NotificationEntity;
import com.privitro.multivariate_core.network.RequestManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomEventsTest {
    /**
     * Parses the body of the request to this device's endpoint whose body carries key, waiting for
     * it if needed.
     */
    private static JSONObject sent(int mark, String endpoint, String key) throws Exception {
        return new JSONObject(Backend.await(mark, ScreenTrackingTest.DEVICE + endpoint, key).body());
    }

    @Test
    public void valueAloneGoesToCAOnlyValue() throws Exception {
        int mark = Backend.start();
        MultivariateAPI.getInstance().pushEvent("opened-wallet");
        JSONObject event = sent(mark, "CAOnlyValue", "opened-wallet");
        assertEquals("opened-wallet", event.getString("value"));
        assertFalse(event.has("key"));
    }

    @Test
    public void namedValueGoesToCAKeyValueTaggedByType() throws Exception {
        int mark = Backend.start();
        MultivariateAPI api = MultivariateAPI.getInstance();
        api.pushEvent("level", 3);
        api.pushEvent("city", "Pune");
        api.pushEvent("ratio", 2.5);
        api.pushEvent("visits", 7L);
        // Names are matched with their quotes, so the key picks out the request for that one
        // event.
        assertEquals("int", sent(mark, "CAKeyValue", "\"level\"").getString("type"));
        JSONObject city = sent(mark, "CAKeyValue", "\"city\"");
        assertEquals("str", city.getString("type"));
        assertEquals("Pune", city.getString("value"));
        JSONObject ratio = sent(mark, "CAKeyValue", "\"ratio\"");
        assertEquals("decimal", ratio.getString("type"));
        assertEquals("2.5", ratio.getString("value"));
        // A long such as 7L gets no type field at all.
        assertFalse(sent(mark, "CAKeyValue", "\"visits\"").has("type"));
    }

    @Test
    public void eventsThatFailAreOnlyLogged() throws Exception {
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception escaping on any thread is kept instead of ending the run, and the old
        // handler is put back in the finally block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        MultivariateAPI.TOKEN = null;
        try {
            MultivariateAPI.getInstance().pushEvent("no-token");
            MultivariateAPI.getInstance().pushEvent("level", 3);
            RequestManager.INSTANCE.logNotificationEvent(new NotificationEntity("m-1", "winter", "FCM_PUSH", "FOREGROUND_OPEN", 5L));
            // A second's sleep gives any background send time to fail before the check.
            Thread.sleep(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }
}
