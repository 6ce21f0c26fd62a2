package com.callerix.loggeneratorfakecallslogger;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's privacy policy. Opened from the drawer of CallLogger.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The policy text sits in the first child of this layout's root, which is where DrawerTest
        // reads it.
        setContentView(R.layout.activity_privacy);
    }
}
