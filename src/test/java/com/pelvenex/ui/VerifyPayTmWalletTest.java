/*
 * Checks the wallet number screen. A number of exactly ten digits goes on to Referral along with
 * the withdrawal extras. Shorter input gets a toast and longer input gets a helper text on the
 * input layout, and neither moves on. It also plays the soft keyboard by dispatching IME insets to
 * the root layout, and checks that the confirm button's bottom margin and the field's focus follow
 * the keyboard.
 */
package com.pelvenex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyPayTmWalletTest {
    private VerifyPayTmWalletActivity wallet;

    @Before
    public void open() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VerifyPayTmWalletActivity.class)
                .putExtra("amount", "50").putExtra("max_amount", "500").putExtra("redeemtimes", "3");
        wallet = Robolectric.buildActivity(VerifyPayTmWalletActivity.class, start).setup().get();
    }

    /**
     * Returns the started intent, or null when the number was refused and nothing opened.
     */
    private Intent confirm(String number) {
        wallet.paytmNumber.setText(number);
        wallet.confirmButton.performClick();
        return shadowOf(wallet).getNextStartedActivity();
    }

    @Test
    public void tenDigitsGoOnToReferral() {
        Intent next = confirm("9876543210");
        assertEquals(Referral.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("phonenumber"));
        assertEquals("50", next.getStringExtra("amount"));
        assertEquals("500", next.getStringExtra("max_amount"));
        assertEquals("3", next.getStringExtra("redeemtimes"));
    }

    @Test
    public void otherLengthsAreRefused() {
        assertNull(confirm("987654321"));
        assertEquals("Please Check your number", ShadowToast.getTextOfLatestToast());
        // Clearing the last toast ensures the next assertion cannot pass on the toast from the
        // nine-digit attempt.
        ShadowToast.reset();
        assertNull(confirm(""));
        assertEquals("Please Check your number", ShadowToast.getTextOfLatestToast());

        // The short numbers did not turn the helper text on; only the eleven-digit one sets
        // "Invalid Number".
        assertFalse(wallet.numberInputLayout.isHelperTextEnabled());
        assertNull(confirm("98765432101"));
        assertEquals("Invalid Number", wallet.numberInputLayout.getHelperText().toString());
    }

    @Test
    public void keyboardLiftsTheConfirmButton() {
        // Margins are in pixels, so the expected values convert 34 dp and 80 dp using the device's
        // display density.
        int dp34 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, wallet.getResources().getDisplayMetrics());
        int dp80 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, wallet.getResources().getDisplayMetrics());
        wallet.paytmNumber.requestFocus();

        // With a 700 px keyboard open, the margin becomes 700 plus 34 dp, lifting the button above
        // the keyboard. Closing the keyboard restores 80 dp and takes focus off the number field.
        keyboard(700, true);
        assertEquals(700 + dp34, ((ViewGroup.MarginLayoutParams) wallet.confirmButton.getLayoutParams()).bottomMargin);
        keyboard(0, false);
        assertEquals(dp80, ((ViewGroup.MarginLayoutParams) wallet.confirmButton.getLayoutParams()).bottomMargin);
        assertFalse(wallet.paytmNumber.hasFocus());
    }

    /**
     * Builds insets in which only the IME has a bottom inset, of the given height and visibility,
     * and dispatches them as platform WindowInsets.
     */
    private void keyboard(int height, boolean open) {
        wallet.rootLayout.dispatchApplyWindowInsets(new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, height))
                .setVisible(WindowInsetsCompat.Type.ime(), open)
                .build().toWindowInsets());
    }
}
