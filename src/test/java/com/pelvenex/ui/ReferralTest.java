/*
 * Checks that Referral passes the withdrawal extras it was started with, plus the trimmed referral
 * code, on to TransferToPayTm.
 */
package com.pelvenex.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferralTest {
    /**
     * Starts Referral with fixed withdrawal extras, types the code and taps confirm. It then
     * asserts the next screen and that all four extras arrived unchanged, and returns the intent
     * so each caller can check the code.
     */
    private static Intent continueWith(String code) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Referral.class).putExtra("phonenumber", "9876543210")
                .putExtra("amount", "50").putExtra("max_amount", "500").putExtra("redeemtimes", "3");
        Referral referral = Robolectric.buildActivity(Referral.class, start).setup().get();
        referral.referralCode.setText(code);
        referral.confirmButton.performClick();
        Intent next = shadowOf(referral).getNextStartedActivity();
        assertEquals(TransferToPayTm.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("phonenumber"));
        assertEquals("50", next.getStringExtra("amount"));
        assertEquals("500", next.getStringExtra("max_amount"));
        assertEquals("3", next.getStringExtra("redeemtimes"));
        return next;
    }

    @Test
    public void codeIsPassedOnWithTheWithdrawal() {
        // Surrounding spaces are trimmed away. An empty field still produces the extra, as an
        // empty string rather than null.
        assertEquals("FRIEND10", continueWith(" FRIEND10 ").getStringExtra("referalcode"));
        assertEquals("", continueWith("").getStringExtra("referalcode"));
    }
}
