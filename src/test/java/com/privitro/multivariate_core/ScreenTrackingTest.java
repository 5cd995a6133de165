/*
 * Checks screen tracking through the backend. For a first-time user, the first resume of an
 * activity registers the package and the user, then sends an AddSession naming the screen, the
 * signed-in user and the device. DEVICE is the path prefix of the per-device endpoints, built from
 * the package and the device id, and the other tests reuse it.
 */
package com.privitro.multivariate_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.pelvenex.Backend;
import com.pelvenex.DeviceIdPlugin;
import com.pelvenex.ui.HomePage;
import com.privitro.multivariate_core.network.RequestManager;

import stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenTrackingTest {
    static final String DEVICE = "/mv/com.pelvenex/" + DeviceIdPlugin.ANDROID_ID + "/";

    @Before
    public void signedIn() {
        // With a signed-in Firebase user, the session's info block carries that user's email and
        // uid.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-7", "seven@example.com"));
    }

    /** Opens a screen as a first-time user and returns the mark the registration calls came after. */
    private static int firstVisit() {
        int mark = Backend.start();
        // Forcing the first-time flag makes the resume below run registration, and the flag
        // turning false marks it done.
        RequestManager.INSTANCE.setFirstTime(true);
        Robolectric.buildActivity(HomePage.class).setup();
        Backend.idleUntil(() -> !RequestManager.INSTANCE.isFirstTime());
        return mark;
    }

    @Test
    public void firstResumeRegistersThenSendsTheSession() throws Exception {
        int mark = firstVisit();
        StubServer.Call pkg = Backend.await(mark, "/mv/addPackage");
        assertEquals("com.pelvenex", new JSONObject(pkg.body()).getString("package_id"));
        // The package registration carries the SDK token as its authorization.
        assertEquals("local-token", pkg.authorization());
        assertEquals(DeviceIdPlugin.ANDROID_ID, new JSONObject(Backend.await(mark, "/mv/com.pelvenex/AddUser").body()).getString("pseudo_id"));

        JSONObject session = new JSONObject(Backend.await(mark, DEVICE + "AddSession", "ui.HomePage").body());
        assertEquals("ui.HomePage", session.getString("screen"));
        assertEquals("seven@example.com", session.getJSONObject("info").getString("email_id"));
        assertEquals("uid-7", session.getJSONObject("info").getString("uid"));
        assertEquals("android", session.getJSONObject("device").getString("os"));
    }

    @Test
    public void knownPackageAndUserStillEndRegistration() {
        firstVisit();
        // the server now answers 409 for the package and 400 for the user
        int mark = firstVisit();
        // Registration still reaches AddUser after the package call is refused, and firstVisit
        // returning shows the first-time flag was cleared.
        assertNotNull(Backend.find(mark, "/mv/com.pelvenex/AddUser", ""));
    }

    @Test
    public void fragmentResumeSendsItsScreen() throws Exception {
        int mark = Backend.start();
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        // commitNow resumes the bare Fragment at once, so its simple class name is sent as the
        // screen.
        home.getSupportFragmentManager().beginTransaction().add(new Fragment(), "tip").commitNow();
        assertEquals("Fragment", new JSONObject(Backend.await(mark, DEVICE + "AddSession", "\"Fragment\"").body()).getString("screen"));
    }
}
