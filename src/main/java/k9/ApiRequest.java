package k9;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * A JSON POST to the app's backend, sent as soon as it is built. The JSON answer goes to success,
 * a failure or an error status to error, both on the main thread.
 */
public class ApiRequest extends JsonObjectRequest {
    private static RequestQueue queue;

    public ApiRequest(String url, JSONObject body, Context context, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        super(Method.POST, url, body, success, error);
        synchronized (ApiRequest.class) {
            if (queue == null) {
                queue = Volley.newRequestQueue(context.getApplicationContext());
            }
        }
        queue.add(this);
    }
}
