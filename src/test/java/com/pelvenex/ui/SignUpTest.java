/*
 * Drives SignUp through Google sign-in with Robolectric. Each test starts signed out, taps the
 * sign-in button and then plays Google's answer. A valid account is stored under "stump_email",
 * signed into Firebase and registered with the stub server before HomePage opens. A cancelled
 * sign-in shows an auth error and leaves no Firebase user. A Firebase refusal shows a failure
 * toast and gives the button back.
 */
package com.pelvenex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.auth.FirebaseAuth;
import com.pelvenex.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private SignUp signUp;

    @Before
    public void openAndTapSignIn() {
        // Clears any Firebase user left by an earlier test, so every test starts from the same
        // signed-out state.
        FirebaseAuth.getInstance().signOut();
        signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        signUp.signInButton.performClick();
    }

    /** Plays Google's sign-in screen: it answers with the given account, or with none. */
    private void googleAnswers(GoogleSignInAccount account) {
        // The tap must have started Google's sign-in for a result; the action check fails if
        // SignUp launched anything else.
        ShadowActivity.IntentForResult request = shadowOf(signUp).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, request.intent.getAction());
        // Drops the same sign-in launch from the queue of plain started activities. Without this,
        // the later HomePage check would read the sign-in launch instead of the next screen.
        shadowOf(signUp).getNextStartedActivity();
        // With no account the result carries no data and is RESULT_CANCELED, as when the user
        // backs out of Google's screen.
        Intent result = account == null ? null : new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account);
        shadowOf(signUp).receiveResult(request.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        // Runs the work SignUp posts to the main looper after receiving the result, so the
        // assertions see its outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInRegistersTheDeviceAndGoesHome() throws Exception {
        // The mark is the stub server's request count before sign-in, so await only looks at
        // requests this test causes.
        int mark = Backend.start();
        googleAnswers(new GoogleSignInAccount("google-1", "new@example.com", "id-token-1"));

        assertEquals("new@example.com", signUp.getSharedPreferences("Stump", Context.MODE_PRIVATE).getString("stump_email", null));
        assertEquals("new@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // The button stays disabled while the registration request is pending.
        assertFalse(signUp.signInButton.isEnabled());
        JSONObject device = new JSONObject(Backend.await(mark, "/api/v1/androidusers/").body());
        assertEquals(Build.MODEL, device.getString("model_name"));
        assertEquals(Build.BRAND, device.getString("build_brand"));
        assertEquals("1", device.getString("version_code"));
        // The registration answer arrives through the request queue, so the test keeps idling
        // until HomePage has been started.
        Backend.idleUntil(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        assertEquals(HomePage.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void googleSignInWithoutAnAccountShowsAuthError() {
        googleAnswers(null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Auth error!"));
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void firebaseRefusalGivesTheButtonBack() {
        // This account has no ID token, and the test expects Firebase to refuse it. The refusal
        // must restore the button's full alpha and enable it again.
        googleAnswers(new GoogleSignInAccount("google-2", "other@example.com", null));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Authentication Failed. Due to "));
        assertTrue(signUp.signInButton.isEnabled());
        assertEquals(1.0F, signUp.signInButton.getAlpha(), 0);
    }
}
