/*
 * Checks the screen that ends a withdrawal, and the home screen. TransactionStatus reads the
 * "status" extra to pick its icon and text, and its go-back button returns to HomePage with flags
 * that clear the screens above it. HomePage is checked for its title text and status bar colour.
 */
package com.pelvenex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvenex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransactionStatusTest {
    /**
     * Starts TransactionStatus with only the given "status" extra, the same way the redeem
     * listeners start it.
     */
    private static TransactionStatus open(String status) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TransactionStatus.class).putExtra("status", status);
        return Robolectric.buildActivity(TransactionStatus.class, start).setup().get();
    }

    @Test
    public void statusPicksIconAndTextAndGoBackGoesHome() {
        TransactionStatus failed = open("transaction_failed");
        assertEquals("Withdraw Failed :(", failed.statusText.getText().toString());
        // getCreatedFromResId shows which drawable resource the icon was made from.
        assertEquals(R.drawable.ic_fail, shadowOf(failed.statusIcon.getDrawable()).getCreatedFromResId());

        TransactionStatus done = open("transaction_success");
        assertEquals("Withdraw Completed :)", done.statusText.getText().toString());
        assertEquals(R.drawable.ic_success, shadowOf(done.statusIcon.getDrawable()).getCreatedFromResId());

        done.goBackButton.performClick();
        Intent home = shadowOf(done).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP together with NEW_TASK returns to an existing HomePage and drops the withdraw
        // screens above it. The flags must be exactly these two.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        assertTrue(done.isFinishing());
    }

    @Test
    public void homeShowsTheApp() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        ViewGroup content = home.findViewById(android.R.id.content);
        // The first child of the layout's root is expected to be a TextView showing the app's
        // name.
        assertEquals("Pelvenex", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(home.getColor(R.color.tasks_background_color), home.getWindow().getStatusBarColor());
    }
}
