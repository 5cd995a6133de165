/*
 * Moves a newly registered user from SignUp to HomePage. The server's answer is not read, and
 * finishing SignUp keeps back from returning to the sign-in screen.
 */
package s9;

import android.content.Intent;

import com.android.volley.Response;
import com.pelvenex.ui.HomePage;
import com.pelvenex.ui.SignUp;

import org.json.JSONObject;

/** The device is registered: on to the home screen. */
public class SignUpSuccessListener implements Response.Listener<JSONObject> {
    private final SignUp signUp;

    public SignUpSuccessListener(SignUp signUp) {
        this.signUp = signUp;
    }

    @Override
    public void onResponse(JSONObject response) {
        signUp.startActivity(new Intent(signUp, HomePage.class));
        signUp.finish();
    }
}
