/*
 * Acts on the ban endpoint's JSON answer for the splash screen, choosing between a blocking dialog
 * and the home screen.
 */
package s9;

import android.content.Intent;

import com.android.volley.Response;
import com.pelvenex.ui.HomePage;
import com.pelvenex.ui.Splash;

import org.json.JSONObject;

import q9.MessageDialogBuilder;

/** A banned account gets a dialog that cannot be dismissed and only exits; any other goes home. */
public class BanSuccessListener implements Response.Listener<JSONObject> {
    private final Splash splash;

    public BanSuccessListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onResponse(JSONObject response) {
        // optBoolean gives false when "banned" is missing or not a boolean, so an answer without
        // that key lets the user through.
        if (response.optBoolean("banned")) {
            // setCancelable(false) stops back presses and outside taps from closing the dialog,
            // leaving Okay, which runs ExitClickListener, as the only way out.
            new MessageDialogBuilder(splash)
                    .setTitle("ACCOUNT BANNED")
                    .setMessage("This account has been banned from using the app.")
                    .setPositiveButton("Okay", new ExitClickListener(splash))
                    .setCancelable(false)
                    .show();
        } else {
            splash.startActivity(new Intent(splash, HomePage.class));
            // Finishing the splash takes it off the back stack, so back from HomePage does not
            // return to it.
            splash.finish();
        }
    }
}
