/*
 * Confirmation screen for a withdrawal to a mobile number. onCreate reads the phone number,
 * amount, maximum amount, redeem count and referral code from intent extras and shows them. The
 * confirm button dims and disables itself, then calls redeemToPaytm. redeemToPaytm builds a JSON
 * body from the activity's fields and hands it to ApiRequest with redeem success and error
 * listeners. Nothing in this class re-enables the button afterwards.
 */
package com.pelvenex.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelvenex.R;

import k9.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

import s9.RedeemErrorListener;
import s9.RedeemSuccessListener;

public class TransferToPayTm extends AppCompatActivity {

    public FloatingActionButton backButton;
    public ExtendedFloatingActionButton confirmButton;
    public TextView phoneNumberView, withdrawAmountView, transactionLimitView, maxAmountView;
    /**
     * These are filled only in onCreate, and redeemToPaytm reads them from the activity, so it
     * works only after onCreate has run; note that the extra keys are spelled "referalcode" and
     * "redeemtimes".
     */
    public String phoneNumber, amount, redeemTimes, maxAmount, referralCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_to_pay_tm);
        getWindow().setStatusBarColor(this.getResources().getColor(R.color.tasks_background_color));

        phoneNumber = getIntent().getStringExtra("phonenumber");
        amount = getIntent().getStringExtra("amount");
        maxAmount = getIntent().getStringExtra("max_amount");
        redeemTimes = getIntent().getStringExtra("redeemtimes");
        referralCode = getIntent().getStringExtra("referalcode");

        Log.d("amount", amount+" - "+phoneNumber);

        backButton = findViewById(R.id.back);
        confirmButton = findViewById(R.id.confirm);
        phoneNumberView = findViewById(R.id.phonenumber);
        withdrawAmountView = findViewById(R.id.withdraw_amount);
        transactionLimitView = findViewById(R.id.transaction_limit);
        maxAmountView = findViewById(R.id.max_amount);

        // The "+91 " prefix and the " INR" suffixes are added only for display; the request body
        // sends the raw phone number and amount strings.
        phoneNumberView.setText("+91 "+phoneNumber);
        withdrawAmountView.setText(amount + " INR");
        transactionLimitView.setText(redeemTimes);
        maxAmountView.setText(maxAmount + " INR");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The button is disabled before the request is built so repeated taps cannot
                    // send more than one withdrawal.
                    confirmButton.setAlpha(0.5F);
                    confirmButton.setEnabled(false);
                    redeemToPaytm(TransferToPayTm.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Static, and takes the activity so it can read that activity's fields. The amount is sent as
     * the string received in the intent, without parsing.
     */
    public static void redeemToPaytm(TransferToPayTm tp) throws JSONException {
        JSONObject jsonBody = new JSONObject();

        jsonBody.put("mobile_number", tp.phoneNumber);
        jsonBody.put("amount", tp.amount);

        // The referral code is sent only when it is neither null nor empty; otherwise the key is
        // left out and only a log line is written.
        if (tp.referralCode != null && !tp.referralCode.equals("")) {
            jsonBody.put("referral_code", tp.referralCode);
        } else {
            Log.i("TransferToPaytm", "Referral code: null");
        }

        // The endpoint is Base_url plus "paytm/paytm-redeem/", and both listeners receive the
        // activity so they can react to the outcome.
        new ApiRequest(tp.getString(R.string.Base_url) + "paytm/paytm-redeem/", jsonBody, tp, new RedeemSuccessListener(tp), new RedeemErrorListener(tp));

    }
}
