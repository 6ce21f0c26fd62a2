package com.callerix.loggeneratorfakecallslogger;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Creates, loads and shows interstitial ads. A closed ad automatically loads a new one.
 */
public class FullScreenAD {
    public InterstitialAd newInterstitialAd(Context context){
        final InterstitialAd interstitialA = new InterstitialAd(context);
        interstitialA.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialA.setAdListener(new AdListener(){
            public void onAdLoaded(){ }
            public void onAdFailedToLoad(int errorCode){ }
            // Reloading after close keeps one ad ready for the next show.
            public void onAdClosed(){
                loadInterstitial(interstitialA);
            }
        });
        return interstitialA;
    }

    public void loadInterstitial(InterstitialAd interstitialAd){
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
    }

    public void showInterstitial(InterstitialAd interstitialAd){
        // If no ad is loaded yet, this starts a load instead of showing, so the user sees nothing
        // this time. A null ad is neither shown nor loaded.
        if(interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show(); }
        else if (interstitialAd != null) {
            loadInterstitial(interstitialAd);
        }
    }
}
