package com.jalvovia.kali.esoft.sundaysuspenserevamp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the app's name and a short text about it; back returns to the list. */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
