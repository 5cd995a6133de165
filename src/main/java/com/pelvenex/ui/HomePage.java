package com.pelvenex.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvenex.R;

/** The home screen that sign-in and the withdraw flow return to. */
public class HomePage extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getWindow().setStatusBarColor(this.getResources().getColor(R.color.tasks_background_color));
    }
}
