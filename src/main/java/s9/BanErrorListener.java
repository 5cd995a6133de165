package s9;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvenex.ui.Splash;

/** The ban check did not get an answer. */
public class BanErrorListener implements Response.ErrorListener {
    private final Splash splash;

    public BanErrorListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(splash, "Could not reach the server, please try again later", Toast.LENGTH_SHORT).show();
    }
}
