/*
 * Checks TransferToPayTm, the screen that sends a withdrawal. It shows the details it was started
 * with, disables confirm, posts the withdrawal to the redeem endpoint of the stub server and opens
 * TransactionStatus with the outcome. The first test expects success for 9876543210 with no code.
 * The second expects failure for 12345 with FRIEND10.
 */
package com.pelvenex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvenex.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransferToPayTmTest {
    /**
     * Builds the screen with the extras Referral forwards; an empty code means no referral.
     */
    private static TransferToPayTm open(String phone, String code) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TransferToPayTm.class).putExtra("phonenumber", phone)
                .putExtra("amount", "50").putExtra("max_amount", "500").putExtra("redeemtimes", "3").putExtra("referalcode", code);
        return Robolectric.buildActivity(TransferToPayTm.class, start).setup().get();
    }

    /** Confirms and returns the request body and the status TransactionStatus is opened with. */
    private static String[] confirm(TransferToPayTm transfer) {
        int mark = Backend.start();
        transfer.confirmButton.performClick();
        // Confirm is disabled as soon as it is tapped, so a second tap cannot send the withdrawal
        // again while the request is pending.
        assertFalse(transfer.confirmButton.isEnabled());
        String body = Backend.await(mark, "/paytm/paytm-redeem/").body();
        // The answer comes back through the request queue, so the test waits for the next screen
        // instead of checking straight away.
        Backend.idleUntil(() -> shadowOf(transfer).peekNextStartedActivity() != null);
        Intent next = shadowOf(transfer).getNextStartedActivity();
        assertEquals(TransactionStatus.class.getName(), next.getComponent().getClassName());
        return new String[] {body, next.getStringExtra("status")};
    }

    @Test
    public void confirmSendsTheWithdrawal() throws Exception {
        TransferToPayTm transfer = open("9876543210", "");
        // The number is shown with a +91 prefix and the amounts with " INR", while the request
        // body carries the bare values.
        assertEquals("+91 9876543210", transfer.phoneNumberView.getText().toString());
        assertEquals("50 INR", transfer.withdrawAmountView.getText().toString());
        assertEquals("3", transfer.transactionLimitView.getText().toString());
        assertEquals("500 INR", transfer.maxAmountView.getText().toString());

        String[] sent = confirm(transfer);
        JSONObject body = new JSONObject(sent[0]);
        assertEquals("9876543210", body.getString("mobile_number"));
        assertEquals("50", body.getString("amount"));
        // An empty referral code is left out of the body altogether rather than sent as "".
        assertFalse(body.has("referral_code"));
        assertEquals("transaction_success", sent[1]);
    }

    @Test
    public void refusedWithdrawalFailsAndCarriesTheCode() throws Exception {
        String[] sent = confirm(open("12345", "FRIEND10"));
        assertEquals("FRIEND10", new JSONObject(sent[0]).getString("referral_code"));
        assertEquals("transaction_failed", sent[1]);
    }
}
