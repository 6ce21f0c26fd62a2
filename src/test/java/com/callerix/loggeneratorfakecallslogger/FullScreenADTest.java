/*
 * Exercises FullScreenAD with InterstitialAd, whose load completes at once and whose show closes
 * the ad at once. One test attaches its own listener to count load and close events; the other
 * uses an ad made by FullScreenAD to check that closing loads the next one.
 */
package com.callerix.loggeneratorfakecallslogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FullScreenAD shows an interstitial only when it is loaded, and loads the next one on close. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenADTest {

    @Test
    public void showsOnlyALoadedAdAndOtherwiseStartsALoad() {
        final int[] loadedAndClosed = new int[2];
        InterstitialAd ad = new InterstitialAd(RuntimeEnvironment.getApplication());
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loadedAndClosed[0]++;
            }

            @Override
            public void onAdClosed() {
                loadedAndClosed[1]++;
            }
        });
        FullScreenAD screenAd = new FullScreenAD();
        // A null ad is ignored and starts no load.
        screenAd.showInterstitial(null);
        // Not loaded yet, so the call loads it instead of showing: one load, no close.
        screenAd.showInterstitial(ad);
        assertEquals(1, loadedAndClosed[0]);
        assertEquals(0, loadedAndClosed[1]);
        // Now loaded, it shows and closes; the test's listener does not reload, so the ad stays
        // unloaded.
        screenAd.showInterstitial(ad);
        assertEquals(1, loadedAndClosed[1]);
        assertFalse(ad.isLoaded());
    }

    @Test
    public void closingTheInterstitialLoadsTheNextOne() {
        FullScreenAD screenAd = new FullScreenAD();
        // Made by FullScreenAD, so it carries FullScreenAD's own listener.
        InterstitialAd ad = screenAd.newInterstitialAd(RuntimeEnvironment.getApplication());
        screenAd.loadInterstitial(ad);
        screenAd.showInterstitial(ad);
        // Loaded again after showing, because the close event started a new load.
        assertTrue(ad.isLoaded());
    }
}
