/*
 * Decides at launch where the app goes, in a fixed order. A rooted device first gets a dialog that
 * cannot be dismissed, and its only button runs ExitClickListener. Otherwise a signed-in Firebase
 * user triggers a ban check against the ban/ban/ endpoint. With no signed-in user, a SplashTimer
 * is started.
 */
package com.pelvenex.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.scottyab.rootbeer.RootBeer;
import com.pelvenex.R;

import k9.ApiUtils;

import q9.MessageDialogBuilder;

import s9.BanErrorListener;
import s9.BanSuccessListener;
import s9.SplashTimer;
import s9.ExitClickListener;

public class Splash extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;
    public FirebaseAuth firebaseAuth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setStatusBarColor(this.getResources().getColor(R.color.tasks_background_color));
        firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = firebaseAuth.getCurrentUser();



        // Root detection is done by the RootBeer library, and its result takes priority over
        // sign-in state, so a signed-in user on a rooted device never reaches the ban check.
        RootBeer rootCheckHelper = new RootBeer(this);
        boolean isDeviceRootedFound = rootCheckHelper.isRooted();


        if (isDeviceRootedFound) {
            MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(this);

            dialogBuilder.setTitle("ROOTED DEVICE FOUND");
            dialogBuilder.setMessage("We are not allowing rooted devices, please use another un-rooted device.");
            dialogBuilder.setPositiveButton("Okay", new ExitClickListener(Splash.this));
            // With cancelling turned off, Back or a tap outside cannot close the dialog, so the
            // Okay button is the only way out.
            dialogBuilder.setCancelable(false);
            dialogBuilder.show();

        }
        else if (currentUser != null) {
            ApiUtils.checkBanned(getString(R.string.Base_url) + "ban/ban/", Splash.this, new BanSuccessListener(Splash.this), new BanErrorListener(Splash.this));
        }
        else {
            // Both timer arguments are 1200 milliseconds; what happens when the timer finishes is
            // left to SplashTimer.
            new SplashTimer(Splash.this, 1200L, 1200L).start();
        }


    }
}
