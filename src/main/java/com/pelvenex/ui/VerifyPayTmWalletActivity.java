/*
 * Collects a ten-digit wallet number and forwards it to the Referral screen, together with the
 * amount, maximum amount and redeem count received from the launching intent. onCreate binds the
 * views, reads the three string extras and then wires three behaviours. A keyboard-height listener
 * moves the confirm button's bottom margin. A text watcher shows a helper message once the input
 * grows past ten characters. A confirm handler checks the length and starts the next screen. The
 * three extras are not parsed here; they are only passed on.
 */
package com.pelvenex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.pelvenex.R;

import keyboard.KeyboardHeightProvider;

public class VerifyPayTmWalletActivity extends AppCompatActivity {
    public FloatingActionButton backButton;
    public RelativeLayout rootLayout;
    /**
     * Read from the launching intent's string extras and forwarded unchanged on confirm, so a
     * missing extra stays null and is passed on as null.
     */
    public String amount,maxAmount,redeemTimes;
    public EditText paytmNumber;
    public TextInputLayout numberInputLayout;
    public ExtendedFloatingActionButton confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pay_tm_wallet);

        rootLayout = findViewById(R.id.RlRoot);

        confirmButton = findViewById(R.id.confirm);
        paytmNumber = findViewById(R.id.paytm_number);
        numberInputLayout = findViewById(R.id.editText);

        backButton = findViewById(R.id.back);
        amount=getIntent().getStringExtra("amount");
        maxAmount = getIntent().getStringExtra("max_amount");
        redeemTimes = getIntent().getStringExtra("redeemtimes");

        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.tasks_background_color));

        // Resting bottom margin of the confirm button: 80dp converted to pixels, restored whenever
        // the keyboard closes; at a density of 2.0 this gives 160 px.
        final int defaultMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                80,
                getResources().getDisplayMetrics()
        );

        // Lift the confirm button above the soft keyboard while it is open
        KeyboardHeightProvider provider = new KeyboardHeightProvider(
                this,
                getWindowManager(),
                rootLayout,
                new KeyboardHeightProvider.KeyboardListener() {
                    @Override
                    public void onKeyboardChanged(int keyboardHeight, boolean keyboardOpen, boolean isLandscape) {
                        Log.e("keyboard listener", "keyboardHeight: " + keyboardHeight + " keyboardOpen: " + keyboardOpen + " isLandscape: " + isLandscape);

                        if (keyboardOpen) {
                            int newHeightInDp = 34;

                            int newHeightInPx = (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    newHeightInDp,
                                    getResources().getDisplayMetrics()
                            );
                            // While the keyboard is open the margin is the keyboard height plus a
                            // 34dp gap; for example, an 800 px keyboard at density 3.0 gives 800 +
                            // 102 = 902 px.
                            int totalHeight = keyboardHeight + newHeightInPx;

                            Log.e("keyboard listener", "openheight: " + keyboardHeight +  " newheight: " + newHeightInPx + " totalheight: " +  totalHeight);

                            // The cast assumes the button's parent layout supplies
                            // MarginLayoutParams, and setLayoutParams is called after changing the
                            // margins so the new values are applied in the next layout pass.
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) confirmButton.getLayoutParams();
                            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, totalHeight);
                            confirmButton.setLayoutParams(params);
                        } else {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) confirmButton.getLayoutParams();
                            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, defaultMargin);
                            confirmButton.setLayoutParams(params);

                            // Focus is removed from the number field only when the keyboard
                            // reports closed.
                            paytmNumber.clearFocus();
                        }
                    }
                }
        );


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        paytmNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only lengths above ten show the helper text; shorter input hides it here and is
                // rejected by the confirm handler instead, so nine characters show no message
                // until confirm is pressed.
                if (paytmNumber.getText().toString().length() > 10) {
                    numberInputLayout.setHelperTextEnabled(true);
                    numberInputLayout.setHelperText("Invalid Number");
                } else {
                    numberInputLayout.setHelperTextEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num=paytmNumber.getText().toString();

                // Only a length of exactly ten passes, so nine or eleven characters lead to the
                // toast; the characters themselves are not checked here.
                if(!num.equals("") && num.length() == 10) {
                    Intent intent=new Intent(VerifyPayTmWalletActivity.this, Referral.class);
                    // The key names match those read in onCreate, so the amount, maximum amount
                    // and redeem count reach the next screen under the same names, alongside the
                    // entered number.
                    intent.putExtra("phonenumber",num);
                    intent.putExtra("amount",amount);
                    intent.putExtra("max_amount",maxAmount);
                    intent.putExtra("redeemtimes",redeemTimes);
                    Log.e("Verify_Activity", "onClick: Please check"+num + " amount: "+amount);
                    startActivity(intent);
                }else {
                    Log.e("Verify Activity", "onClick: Please check");
                    Toast.makeText(VerifyPayTmWalletActivity.this,"Please Check your number",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
