package s9;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvenex.ui.SignUp;

/** The device could not be registered: says so and lets the user try again. */
public class SignUpErrorListener implements Response.ErrorListener {
    private final SignUp signUp;

    public SignUpErrorListener(SignUp signUp) {
        this.signUp = signUp;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(signUp, "Sign up failed, please try again", Toast.LENGTH_SHORT).show();
        signUp.signInButton.setAlpha(1.0F);
        signUp.signInButton.setEnabled(true);
    }
}
