package com.privitro.multivariate_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.pelvenex.DeviceIdPlugin;
import com.privitro.multivariate_core.models.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    @Test
    public void startSetsUpTheSdkFromTheManifest() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("761");
        assertEquals("MV_PUSH", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());

        assertEquals("http://localhost:8766/mv/", MultivariateAPI.Companion.getHOST$multivariate_core_release());
        assertEquals("local-token", MultivariateAPI.TOKEN);
        assertSame(app, MultivariateAPI.APP);
        DeviceInfo device = MultivariateAPI.getInstance().getDeviceInfo();
        assertEquals("com.pelvenex", device.getPackageName());
        assertEquals(DeviceIdPlugin.ANDROID_ID, device.getDeviceId());
        assertEquals("android", device.getOsName());
        assertEquals("0.3.6", device.getLibraryVersion());
    }
}
