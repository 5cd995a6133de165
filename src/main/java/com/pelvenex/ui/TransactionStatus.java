/*
 * Shows the result of a withdrawal based on the "status" intent extra. The value
 * "transaction_success" selects the success icon and text, and "transaction_failed" selects the
 * failure ones. Any other value leaves the layout's defaults in place. The go-back button returns
 * to HomePage and closes this screen.
 */
package com.pelvenex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.pelvenex.R;

public class TransactionStatus extends AppCompatActivity {
    public ImageView statusIcon;
    public TextView statusText;
    public ExtendedFloatingActionButton goBackButton;
    public String status;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_status);
        getWindow().setStatusBarColor(this.getResources().getColor(R.color.tasks_background_color));

        statusIcon = findViewById(R.id.status_icon);
        statusText = findViewById(R.id.transaction_status);
        goBackButton = findViewById(R.id.goBack);

        // The caller must supply the "status" extra, because equals is called on it directly
        // below.
        status = getIntent().getStringExtra("status");

        // The value must match exactly, case included; for example "Transaction_Success" falls
        // through both branches and changes nothing.
        if (status.equals("transaction_success")) {
            statusIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_success));
            statusText.setText("Withdraw Completed :)");
        } else if (status.equals("transaction_failed")) {
            statusIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_fail));
            statusText.setText("Withdraw Failed :(");
        }

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), HomePage.class);
                // CLEAR_TOP removes any activities above an existing HomePage in the task and
                // brings it to the front, so Back cannot return to the withdrawal screens; finish
                // also closes this one.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        });
    }
}
