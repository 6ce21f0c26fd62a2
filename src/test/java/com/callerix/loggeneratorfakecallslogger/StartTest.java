/*
 * Starts the app from the launcher intent the package manager builds from the manifest, so the
 * test follows whatever activity the manifest names instead of building CallLogger directly. It
 * checks that the whole form is on screen, that each spinner rests on its prompt and that the
 * banner was loaded, then draws the window into a PNG. NATIVE graphics mode makes that drawing
 * produce real pixels.
 */
package com.callerix.loggeneratorfakecallslogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: opens the manifest's launcher activity as a device would and writes a screenshot of
 * the whole window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensCallLoggerWithItsForm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name from the intent's component, so any launcher activity would
        // be built here; the instanceof check below pins it to CallLogger.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        assertTrue(activity instanceof CallLogger);
        int[] form = {R.id.toolbar, R.id.adView, R.id.txtNumber, R.id.ivContacts, R.id.spinnerDate,
                R.id.spinnerTime, R.id.spinnerCallType, R.id.etHH, R.id.etMM, R.id.etSS,
                R.id.txtEnterCallTime, R.id.btnSubmitLogDetail};
        for (int id : form) {
            // isShown needs the view and all its ancestors to be visible.
            assertTrue(activity.findViewById(id).isShown());
        }
        for (int id : new int[]{R.id.spinnerDate, R.id.spinnerTime, R.id.spinnerCallType}) {
            assertEquals(0, ((Spinner) activity.findViewById(id)).getSelectedItemPosition());
        }
        // The banner's text becomes "Ad" only when loadAd is called on it, so this shows that a
        // banner was requested at start.
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());

        View window = activity.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The path is relative to the working directory, and the target folder must already exist;
        // PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
