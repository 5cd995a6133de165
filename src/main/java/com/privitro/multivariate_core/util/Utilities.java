package com.privitro.multivariate_core.util;

import aa.d_2;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import ia.l_2;

import nb.a_2;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import c2.c_2;

import com.privitro.multivariate_core.Logger;

import java.sql.Timestamp;

public final class Utilities {
    public static final Utilities INSTANCE = new Utilities();

    private Utilities() {}

    public final long getUnix() {
        return new DateTime().f(DateTimeZone.c("Asia/Kolkata")).j();
    }

    public final String getTimeStamp() {
        // Uses the same fixed Asia/Kolkata zone as getUnix.
        DateTime now = new DateTime().f(DateTimeZone.c("Asia/Kolkata"));
        // Date and time are joined by a colon and time fields by dashes, e.g. 14:07:09 appears as
        // "14-07-09".
        return a_2.a("yyyy-MM-dd:HH-mm-ss").b(now);
    }

    /**
     * Fine and coarse location must both be granted; either one missing gives false.
     */
    public final boolean checkLocationPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Writes the preferences only for code 0 with client.c() true. Other codes and disconnects
     * leave stored values unchanged.
     */
    public final Object getReferrer(Context context, d_2<? super String> continuation) {
        l_2<String> res = new l_2<>();
        SharedPreferences sharedPref = z0.a_2.a(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        c2.a_2 client = c2.a_2.d(context).a();
        client.e(new c_2() {
            @Override
            public void onInstallReferrerServiceDisconnected() {

            }

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                try {
                    if (responseCode == 0 && client.c()) {
                        editor.putString("referrer", client.b().b());
                        // Timestamp takes epoch milliseconds and prints in the JVM default zone,
                        // not the Asia/Kolkata zone used elsewhere here.
                        editor.putString("click_ts", new Timestamp(client.b().c()).toString());
                        editor.putString("install_ts", new Timestamp(client.b().a()).toString());
                        editor.apply();
                        res.o = client.b().b();
                        Logger.INSTANCE.d("From Util Class " + res.o);
                        client.a();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }
        });
        // The listener fills this in asynchronously, so the value is returned as it stands now.
        return res.o;
    }

    // Rethrows checked exceptions from the referrer client unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
