/*
 * Collects an optional referral code on the step after the wallet number and before the withdrawal
 * is sent. The confirm button forwards every extra this screen was started with to TransferToPayTm
 * and adds the typed code. The back button just leaves. The screen keeps no state beyond its three
 * views, which onCreate binds before wiring their listeners.
 */
package com.pelvenex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelvenex.R;

/**
 * Takes an optional referral code, then opens TransferToPayTm with the extras this screen was
 * given (phonenumber, amount, max_amount, redeemtimes) and the code as "referalcode".
 */
public class Referral extends AppCompatActivity {
    public FloatingActionButton backButton;
    public EditText referralCode;
    public ExtendedFloatingActionButton confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        getWindow().setStatusBarColor(this.getResources().getColor(R.color.tasks_background_color));

        backButton = findViewById(R.id.back);
        referralCode = findViewById(R.id.referral_code);
        confirmButton = findViewById(R.id.confirm);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // putExtras(getIntent()) carries phonenumber, amount, max_amount and redeemtimes
                // across unchanged. The code is trimmed, so " FRIEND10 " goes on as "FRIEND10",
                // and an empty field is still sent as "" rather than left out.
                startActivity(new Intent(Referral.this, TransferToPayTm.class)
                        .putExtras(getIntent())
                        .putExtra("referalcode", referralCode.getText().toString().trim()));
            }
        });
    }
}
