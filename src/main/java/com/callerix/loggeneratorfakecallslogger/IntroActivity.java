package com.callerix.loggeneratorfakecallslogger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Explains how to add a call log entry. CallLogger finishes itself when it opens this screen, so
 * its button takes the user back to a new CallLogger.
 */
public class IntroActivity extends AppCompatActivity {

    /**
     * CallLogger finished itself before opening this screen, so a new one is started; finishing
     * here keeps Back from returning to the intro.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        findViewById(R.id.btnIntroDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(IntroActivity.this, CallLogger.class));
                finish();
            }
        });
    }
}
