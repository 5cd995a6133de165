/*
 * Lets the user sign in with a Google account, links that account to Firebase and then registers
 * the device with the backend. onCreate builds a sign-in client that asks for an ID token and the
 * email. The button launches the client's intent with request code 1. onActivityResult handles
 * that code, saves the account email in the "Stump" preferences and passes the ID token to
 * firebaseSignIn. firebaseSignIn dims and disables the button while the Firebase call runs. On
 * success it posts device build details to the androidusers endpoint, and it re-enables the button
 * only when Firebase sign-in fails.
 */
package com.pelvenex.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.pelvenex.R;

import k9.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

import s9.SignUpErrorListener;
import s9.SignUpSuccessListener;

public class SignUp extends AppCompatActivity {

    public FirebaseAuth firebaseAuth;
    public GoogleSignInClient googleSignInClient;
    public ExtendedFloatingActionButton signInButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        getWindow().setStatusBarColor(this.getResources().getColor(R.color.tasks_background_color));

        // The ID token requested with the web client id is what firebaseSignIn turns into a
        // Firebase credential, and requestEmail is what lets onActivityResult read the email it
        // stores.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        firebaseAuth = FirebaseAuth.getInstance();

        signInButton = findViewById(R.id.sign_in);
        // The click only starts the Google account picker; all later work happens when the result
        // comes back in onActivityResult.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = googleSignInClient.getSignInIntent();
                // Request code 1 must match the check in onActivityResult; if one changes without
                // the other, the sign-in result is ignored.
                startActivityForResult(signInIntent, 1);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == 1) {
            // A cancelled or failed Google sign-in shows up as an ApiException from getResult
            // below, which is caught to log it and show a toast, so firebaseSignIn is never
            // reached in that case.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);

                Log.d("TAG", "firebaseAuthWithGoogle:" + account.getId());
                String userEmail = account.getEmail();
                // The email is written under the key "stump_email" in the private "Stump" file
                // before Firebase sign-in starts, so it is kept even if the Firebase step then
                // fails; apply writes it in the background.
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Stump", Context.MODE_PRIVATE);
                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
                preferencesEditor.putString("stump_email", userEmail);
                preferencesEditor.apply();

                Log.d("Logs", "Email is "+userEmail);
                firebaseSignIn(account.getIdToken());
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Log.w("TAG", "Google sign in failed", e);
                Toast.makeText(this, "Auth error!"+e, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Takes the Google ID token and passes null as the access token. The button is disabled so a
     * second tap cannot start a parallel sign-in; only the failure branch restores it, so after
     * success the button stays disabled and the registration listeners take over.
     */
    public final void firebaseSignIn(String idToken) {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        Log.e("TOKEN FROM SIGNUP", "ID token received");
        signInButton.setAlpha(0.5F);
        signInButton.setEnabled(false);

        // The listener is bound to this activity's lifecycle
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success, register this device with the backend
                    Log.d("TAG", "signInWithCredential:success");

                    // Each build field is added only when it is not null, so missing values are
                    // left out rather than sent as null; a JSONException stops the remaining puts,
                    // but the request below still goes out with whatever was added.
                    JSONObject jsonBody = new JSONObject();

                    // Append phone details
                    try {
                        if (Build.SERIAL != null) jsonBody.put("serial_number", Build.SERIAL);
                        if (Build.MODEL != null) jsonBody.put("model_name", Build.MODEL);
                        if (Build.ID != null) jsonBody.put("build_id", Build.ID);
                        if (Build.MANUFACTURER != null)
                            jsonBody.put("manufacturer", Build.MANUFACTURER);
                        if (Build.BRAND != null) jsonBody.put("brand", Build.BRAND);
                        if (Build.TYPE != null) jsonBody.put("type", Build.TYPE);
                        if (Build.USER != null) jsonBody.put("build_user", Build.USER);
                        // The version code is sent as the fixed string "1" rather than read from
                        // the installed package.
                        String versionCode = "1";
                        jsonBody.put("version_code", versionCode);
                        if (Build.VERSION.SDK != null)
                            jsonBody.put("sdk_version", Build.VERSION.SDK);
                        if (Build.BOARD != null) jsonBody.put("build_board", Build.BOARD);
                        // BRAND is sent a second time here under "build_brand", alongside the
                        // "brand" key added above.
                        if (Build.BRAND != null) jsonBody.put("build_brand", Build.BRAND);
                        if (Build.HOST != null) jsonBody.put("build_host", Build.HOST);
                        if (Build.FINGERPRINT != null)
                            jsonBody.put("build_fingerprint", Build.FINGERPRINT);
                        if (Build.VERSION.RELEASE != null)
                            jsonBody.put("build_version_release", Build.VERSION.RELEASE);
                        Log.d("Json Object", jsonBody.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The URL is the Base_url string with the androidusers path appended directly,
                    // so Base_url has to end with a slash; both listeners receive this activity to
                    // act on the outcome.
                    new ApiRequest(getString(R.string.Base_url) + "api/v1/androidusers/", jsonBody, SignUp.this, new SignUpSuccessListener(SignUp.this), new SignUpErrorListener(SignUp.this));

                } else {
                    // If sign in fails, display a message to the user.
                    Log.w("TAG", "signInWithCredential:failure", task.getException());
                    Toast.makeText(SignUp.this, "Authentication Failed. Due to " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    // Restoring full opacity and enabling the button lets the user retry after a
                    // failed Firebase sign-in.
                    signInButton.setAlpha(1.0F);
                    signInButton.setEnabled(true);
                }
            }
        });

    }

}
