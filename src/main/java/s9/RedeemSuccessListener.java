/*
 * Turns an accepted withdrawal into the success screen by reusing RedeemErrorListener's helper,
 * which opens TransactionStatus with "transaction_success" and finishes the transfer screen. The
 * response body is not read.
 */
package s9;

import com.android.volley.Response;
import com.pelvenex.ui.TransferToPayTm;

import org.json.JSONObject;

/** The withdrawal was accepted. */
public class RedeemSuccessListener implements Response.Listener<JSONObject> {
    private final TransferToPayTm transfer;

    public RedeemSuccessListener(TransferToPayTm transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onResponse(JSONObject response) {
        RedeemErrorListener.showStatus(transfer, "transaction_success");
    }
}
