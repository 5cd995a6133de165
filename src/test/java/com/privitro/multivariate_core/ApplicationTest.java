/*
 * Checks what the app's start leaves behind: the high-importance push channel 761, the API host,
 * token and application held by MultivariateAPI, and the device info it reports. The builder test
 * shows that build keeps the application rather than the context wrapper it was given. It also
 * shows that build fails with a RuntimeException when no host was set.
 */
package com.privitro.multivariate_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;

import com.pelvenex.DeviceIdPlugin;
import com.privitro.multivariate_core.models.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    @Test
    public void startSetsUpTheSdkFromTheManifest() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("761");
        assertEquals("MV_PUSH", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());

        assertEquals("http://localhost:8766/mv/", MultivariateAPI.Companion.getHOST());
        assertEquals("local-token", MultivariateAPI.TOKEN);
        assertSame(app, MultivariateAPI.APP);
        // getDeviceInfo reports package name, device id, OS name and SDK version, and the device
        // id must equal the one DeviceIdPlugin supplies.
        DeviceInfo device = MultivariateAPI.getInstance().getDeviceInfo();
        assertEquals("com.pelvenex", device.getPackageName());
        assertEquals(DeviceIdPlugin.ANDROID_ID, device.getDeviceId());
        assertEquals("android", device.getOsName());
        assertEquals("0.3.6", device.getLibraryVersion());
        // no SIM here: the operator's country is empty, so the locale's country stands in
        assertEquals(Locale.getDefault().getCountry(), device.getLocation().getCountry());
    }

    @Test
    public void builderTakesAnyContextButNeedsAHost() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Handed a ContextWrapper, the builder still stores the Application itself in APP.
        new MultivariateAPI.Builder(new ContextWrapper(app)).setHost("http://localhost:8766/mv/").setToken("local-token").build();
        assertSame(app, MultivariateAPI.APP);
        // With a token but no host, build throws.
        assertThrows(RuntimeException.class, () -> new MultivariateAPI.Builder(app).setToken("local-token").build());
    }
}
