package s9;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvenex.ui.TransactionStatus;
import com.pelvenex.ui.TransferToPayTm;

/** The withdrawal was refused or got no answer. */
public class RedeemErrorListener implements Response.ErrorListener {
    private final TransferToPayTm transfer;

    public RedeemErrorListener(TransferToPayTm transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        showStatus(transfer, "transaction_failed");
    }

    /** Replaces the transfer screen with TransactionStatus for the given "status". */
    static void showStatus(TransferToPayTm transfer, String status) {
        transfer.startActivity(new Intent(transfer, TransactionStatus.class).putExtra("status", status));
        transfer.finish();
    }
}
