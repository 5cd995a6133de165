/*
 * Singleton of device and time helpers. It gives the current time in the Asia/Kolkata zone, checks
 * location permissions and reads the install referrer through a suspend call. That call caches the
 * referrer and its click and install times in the default SharedPreferences under referrer,
 * click_ts and install_ts. The listener bridges the client's callback to a coroutine by resuming
 * or cancelling a CancellableContinuationImpl, whose getResult() is returned.
 */
package com.privitro.multivariate_core.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.preference.PreferenceManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.privitro.multivariate_core.Logger;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.CancellableContinuationImpl;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import java.sql.Timestamp;

public final class Utilities {
    public static final Utilities INSTANCE = new Utilities();

    private Utilities() {}

    /**
     * Returns current epoch millis; the zone does not change the millis.
     */
    public final long getUnix() {
        return new DateTime().withZone(DateTimeZone.forID("Asia/Kolkata")).getMillis();
    }

    public final String getTimeStamp() {
        DateTime now = new DateTime().withZone(DateTimeZone.forID("Asia/Kolkata"));
        // The pattern puts a colon between date and time and hyphens between the hour, minute and
        // second fields.
        return DateTimeFormat.forPattern("yyyy-MM-dd:HH-mm-ss").print(now);
    }

    public final boolean checkLocationPermission(Context context) {
        // True only when both fine and coarse location are granted; holding only one yields false.
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Writes the preferences only for code 0 with client.isReady() true. Other codes and disconnects
     * leave stored values unchanged.
     */
    public final Object getReferrer(Context context, Continuation<? super String> continuation) {
        // Ref.ObjectRef lets the anonymous listener assign the result. It stays null unless the
        // success branch runs.
        Ref.ObjectRef<String> res = new Ref.ObjectRef<>();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The editor is created up front, but its edits are saved only by apply() in the success
        // branch.
        SharedPreferences.Editor editor = sharedPref.edit();
        InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        CancellableContinuationImpl<String> cont = new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(continuation), 1);
        cont.initCancellability();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerServiceDisconnected() {
                // A disconnect cancels the waiting coroutine. If setup has already resumed it, the
                // cancel has no effect.
                cont.cancel(null);
            }

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                try {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK && client.isReady()) {
                        editor.putString("referrer", client.getInstallReferrer().getInstallReferrer());
                        // The client reports seconds, which are multiplied by 1000 for Timestamp's
                        // millis. toString gives local time in yyyy-mm-dd hh:mm:ss.fffffffff form.
                        editor.putString("click_ts", new Timestamp(client.getInstallReferrer().getReferrerClickTimestampSeconds() * 1000).toString());
                        editor.putString("install_ts", new Timestamp(client.getInstallReferrer().getInstallBeginTimestampSeconds() * 1000).toString());
                        editor.apply();
                        res.element = client.getInstallReferrer().getInstallReferrer();
                        Logger.d("From Util Class " + res.element);
                        // endConnection is reached only on the success path, after every referrer
                        // read.
                        client.endConnection();
                    }
                    // This sits outside the if so that a failed setup still resumes the caller
                    // instead of leaving it suspended.
                    cont.resumeWith(res.element);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }
        });
        // Suspends until the listener resumes it with the referrer, or with null for any other code;
        // a disconnect cancels it.
        return cont.getResult();
    }

    // Rethrows checked exceptions from the referrer client unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the throwable is rethrown as it is, and checked exceptions escape
        // the listener unwrapped.
        throw (T) thrown;
    }
}
