package com.pelvenex;

import android.provider.Settings;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** Robolectric's device gets an ANDROID_ID before the app starts, as every Android device has one. */
public class DeviceIdPlugin implements TestEnvironmentLifecyclePlugin {
    public static final String ANDROID_ID = "robolectric-device";

    @Override
    public void onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID);
    }
}
