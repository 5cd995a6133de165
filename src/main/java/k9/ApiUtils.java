package k9;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiUtils {
    private ApiUtils() {
    }

    /**
     * Asks the ban endpoint about the signed-in user: the email SignUp keeps under "stump_email" in
     * the "Stump" preferences. The answer's "banned" says whether the account is banned.
     */
    public static void checkBanned(String url, Context context, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String email = context.getSharedPreferences("Stump", Context.MODE_PRIVATE).getString("stump_email", null);
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new ApiRequest(url, body, context, success, error);
    }
}
