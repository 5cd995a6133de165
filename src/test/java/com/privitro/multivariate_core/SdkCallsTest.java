/*
 * Exercises smaller SDK pieces directly: createInstance returning the running instance, the
 * Extensions JSON, timer, name-cleaning and timestamp helpers, EventDB values, and the install
 * referrer read. Kotlin suspend functions are called from Java by passing a Continuation, either
 * through runBlocking or through Caller, which keeps whatever the call resumes with.
 * playStoreKnows installs a Play Store package and binds its referrer service so getReferrer has
 * something to read. The referrer test then checks that the value also reaches the AddUser
 * registration.
 */
package com.privitro.multivariate_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.gson.JsonSyntaxException;
import com.pelvenex.Backend;
import com.pelvenex.ui.HomePage;
import com.privitro.multivariate_core.db.EventDB;
import com.privitro.multivariate_core.models.FcmToken;
import com.privitro.multivariate_core.models.NotificationEntity;
import com.privitro.multivariate_core.network.RequestManager;
import com.privitro.multivariate_core.util.Extensions;
import com.privitro.multivariate_core.util.Utilities;

import java.sql.Timestamp;
import java.util.concurrent.CancellationException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final Extensions extensions = Extensions.INSTANCE;

    @Test
    public void createInstanceKeepsTheRunningSdk() {
        MultivariateAPI running = MultivariateAPI.getInstance();
        // A second createInstance with another host and token hands back the instance already
        // running rather than building a new one.
        assertSame(running, MultivariateAPI.Companion.createInstance(app, "http://elsewhere/", "other", false));
        assertSame(app, running.getApplicationContext());
    }

    @Test
    public void jsonRoundTripAndItsErrors() {
        NotificationEntity entity = new NotificationEntity("m-1", "winter", "FCM_PUSH", "FOREGROUND_OPEN", 5L);
        assertEquals(entity, extensions.deserializeFromJson(extensions.serializeToJson(entity), NotificationEntity.class));
        assertEquals("null", extensions.serializeToJson(null));
        // An empty string deserializes to null instead of throwing.
        assertNull(extensions.deserializeFromJson("", FcmToken.class));
        assertEquals(7, extensions.deserializeFromJson("7", int.class));
        // Both a truncated object and two objects in a row are rejected with JsonSyntaxException.
        assertThrows(JsonSyntaxException.class, () -> extensions.deserializeFromJson("{\"fcm_token\":", FcmToken.class));
        assertThrows(JsonSyntaxException.class, () -> extensions.deserializeFromJson("{} {}", FcmToken.class));
    }

    @Test
    public void textAndTimeHelpers() {
        // toTimerLong treats the text None and null alike as no timer, and other non-numeric text
        // throws.
        assertNull(extensions.toTimerLong("None"));
        assertNull(extensions.toTimerLong(null));
        assertEquals(Long.valueOf(30), extensions.toTimerLong("30"));
        assertThrows(NumberFormatException.class, () -> extensions.toTimerLong("soon"));
        // clean keeps the leading class name and drops the brace id and everything after it.
        assertEquals("HomeFragment", extensions.clean("HomeFragment{1a2b3c} (4f1e) tag=home"));
        // Epoch zero formats as 05:30 local time, so this expectation holds only when the default
        // zone is +05:30.
        assertEquals("1970-01-01T05:30:00.000+05:30", extensions.toTimeStamp(0L));
        assertEquals(1234L, extensions.current(1234L));
        // getTimeStamp gives a date, a colon and a dash-separated time, as the regex spells out;
        // getUnix gives milliseconds, checked to within five seconds of now.
        assertTrue(Utilities.INSTANCE.getTimeStamp().matches("\\d{4}-\\d{2}-\\d{2}:\\d{2}-\\d{2}-\\d{2}"));
        assertEquals(System.currentTimeMillis(), Utilities.INSTANCE.getUnix(), 5000);
    }

    @Test
    public void eventDbKeepsTextAndFlags() throws Exception {
        EventDB db = EventDB.Companion.getInstance(app);
        // storeData is a suspend function, so runBlocking supplies the continuation and waits for
        // the write.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> db.storeData("google_ad_id", "ad-1", continuation));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> db.storeData("flag", true, continuation));
        // The second argument picks what is read: false reads text, with a missing key giving
        // null, and true reads a flag, with a missing key giving false.
        assertEquals("ad-1", db.getValue("google_ad_id", false));
        assertEquals(true, db.getValue("flag", true));
        assertEquals(false, db.getValue("never-stored", true));
        assertNull(db.getValue("never-stored", false));
    }

    /** A suspend call's caller: keeps what the call resumes it with. */
    private static final class Caller<T> implements Continuation<T> {
        /**
         * Stays null until the suspend call resumes, which is what the referrer test polls for.
         */
        Object result;

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            this.result = result;
        }
    }

    /** Plays the Play Store's install referrer service on this device. */
    private void playStoreKnows(String referrer) {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.setLongVersionCode(90_000_000);
        // The package, service, intent filter and bind answer together make the referrer service
        // reachable through bindService.
        ComponentName service = new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                details.putLong("referrer_click_timestamp_seconds", 1000L);
                details.putLong("install_begin_timestamp_seconds", 2000L);
                return details;
            }
        });
    }

    @Test
    public void referrerComesFromThePlayStore() throws Exception {
        playStoreKnows("utm_source=friend");
        Caller<String> caller = new Caller<>();
        // COROUTINE_SUSPENDED means getReferrer did not finish synchronously; it resumes caller
        // once the bound service answers.
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), Utilities.INSTANCE.getReferrer(app, caller));
        Backend.idleUntil(() -> caller.result != null);
        assertEquals("utm_source=friend", caller.result);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("utm_source=friend", prefs.getString("referrer", null));
        // click_ts holds the click time as a Timestamp: 1000 seconds times 1000 gives 1,000,000
        // ms.
        assertEquals(new Timestamp(1000_000L).toString(), prefs.getString("click_ts", null));

        int mark = Backend.start();
        // A first-time launch of HomePage sends AddUser, which should carry the stored referrer as
        // traffic_source.
        RequestManager.INSTANCE.setFirstTime(true);
        Robolectric.buildActivity(HomePage.class).setup();
        JSONObject user = new JSONObject(Backend.await(mark, "/mv/com.pelvenex/AddUser").body());
        assertEquals("utm_source=friend", user.getString("traffic_source"));
        // The install-begin seconds are converted the same way, 2000 s to 2,000,000 ms, then
        // formatted by toTimeStamp.
        assertEquals(extensions.toTimeStamp(2000_000L), user.getString("install_begin_timestamp_seconds"));
    }

    @Test
    public void referrerWaitEndsOnAnUnlistedCode() {
        InstallReferrerClient closed = InstallReferrerClient.newBuilder(app).build();
        // The connection is ended before any start, and awaitTaskResult then throws
        // CancellationException rather than returning a referrer.
        closed.endConnection();
        assertThrows(CancellationException.class, () -> extensions.awaitTaskResult(closed, new Caller<>()));
    }
}
