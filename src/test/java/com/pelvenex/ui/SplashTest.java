/*
 * Checks each route Splash can take, with Robolectric. With no user, it waits for the timer and
 * opens SignUp. On a device with a root package installed, it shows a blocking dialog. A signed-in
 * user is checked for a ban and either goes home or gets a blocking dialog. A failed ban check
 * leaves the splash showing a toast. Every test starts signed out with the stub server running.
 */
package com.pelvenex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.pelvenex.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Before
    public void signedOut() {
        FirebaseAuth.getInstance().signOut();
        Backend.start();
    }

    /**
     * Fakes a signed-in user by setting Firebase's current user and the "stump_email" preference
     * that ApiUtils.checkBanned posts. A null email leaves the preference unset, so the ban
     * request goes out without an email.
     */
    private static void signIn(String email) {
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-" + email, email));
        if (email != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("Stump", Context.MODE_PRIVATE).edit().putString("stump_email", email).commit();
        }
    }

    /**
     * Waits until a dialog shows and asserts that it cannot be cancelled, which both blocking
     * dialogs require.
     */
    private static AlertDialog awaitDialog() {
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Okay, the dialog's only button, closes the app. */
    private static void okayExits(AlertDialog dialog, Splash splash) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void noUserGoesToSignUpAfterTheTimer() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // After 1100 ms the timer has not fired yet, and by 1300 ms it has, so the splash time
        // lies between those two marks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(SignUp.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rootedDeviceGetsADialogThatOnlyExits() {
        // Installing a package with this name makes Splash treat the device as rooted.
        PackageInfo rootApp = new PackageInfo();
        rootApp.packageName = "eu.chainfire.supersu";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(rootApp);
        signIn("someone@example.com");

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        AlertDialog dialog = awaitDialog();
        assertEquals("ROOTED DEVICE FOUND", title(dialog));
        okayExits(dialog, splash);
    }

    @Test
    public void signedInUserIsCheckedForABan() {
        signIn("fine@example.com");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Backend.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());

        // A second Splash in the same test uses the email that Backend hands to StubServer.start
        // as the banned one.
        signIn(Backend.BANNED);
        Splash bannedSplash = Robolectric.buildActivity(Splash.class).setup().get();
        AlertDialog dialog = awaitDialog();
        assertEquals("ACCOUNT BANNED", title(dialog));
        okayExits(dialog, bannedSplash);
    }

    @Test
    public void failedBanCheckShowsAToast() {
        // With no stored email, the stub server answers the ban check with an error.
        // BanErrorListener's toast appears and no screen follows.
        signIn(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Backend.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Could not check your account, please try again later", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
