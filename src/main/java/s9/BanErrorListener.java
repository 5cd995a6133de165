/*
 * Handles a failed ban check by showing a short toast on the splash screen. It neither starts
 * another screen nor finishes the splash, so the user stays where they are.
 */
package s9;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvenex.ui.Splash;

/** The ban check failed: no answer, or an error status. */
public class BanErrorListener implements Response.ErrorListener {
    private final Splash splash;

    public BanErrorListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(splash, "Could not check your account, please try again later", Toast.LENGTH_SHORT).show();
    }
}
