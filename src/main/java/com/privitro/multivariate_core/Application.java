/*
 * Starts the SDK when the app process starts. onCreate reads the MULTIVARIATE_ID,
 * MULTIVARIATE_TOKEN and LOG entries from the manifest meta-data, initializes the notification
 * manager, and then builds the MultivariateAPI singleton through its Builder. If either step
 * fails, the error is logged instead of crashing the app, and the SDK is left uninitialized.
 */
package com.privitro.multivariate_core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.privitro.multivariate_core.notifications.MVNotificationManager;

public final class Application extends android.app.Application {
  @Override
  public void onCreate() {
    super.onCreate();

    ApplicationInfo applicationInfo;
    try {
      applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      // Returning RuntimeException lets this line be written as a throw, so the compiler knows
      // applicationInfo is always assigned below.
      throw sneakyThrow(e);
    }
    Bundle metaData = applicationInfo.metaData;
    String MULTIVARIATE_ID = metaData.getString("MULTIVARIATE_ID");
    String MULTIVARIATE_TOKEN = metaData.getString("MULTIVARIATE_TOKEN");

    // Bundle.getBoolean gives false when the key is absent, so SDK logging stays off unless the
    // manifest turns it on.
    boolean LOG = metaData.getBoolean("LOG");
    try {
      //custom notification manager
      MVNotificationManager.init(this);
      Context applicationContext = this.getApplicationContext();
      new MultivariateAPI.Builder(applicationContext)
              .setHost(MULTIVARIATE_ID)
              .setToken(MULTIVARIATE_TOKEN)
              .setLogEnable(LOG)
              .build();
    }catch (Exception e){
      // The same message appears whether the notification manager or the builder failed, for
      // example when a missing meta-data string reaches setHost as null.
      Log.e("App","onCreateApplication: ID or TOKEN is not initialized");
    }
  }

  // rethrows the checked exception unchanged
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the checked exception passes through without being
    // declared or wrapped.
    throw (T) thrown;
  }
}
