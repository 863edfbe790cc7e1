/*
 * Shows a full-screen splash for 3.5 seconds, then requests an AdMob interstitial and moves
 * straight on to VidMainActivity. onCreate sets the window flags, initialises OneSignal and calls
 * setupSplashScreen, which creates the ad object and posts the delayed start. loadAdThenStart uses
 * that object, so it must not run before setupSplashScreen.
 */
package dralerel.timelyvideo.plalistawsome.playeractivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;

import dralerel.timelyvideo.plalistawsome.R;

public class MainSplashActivity extends Activity {

    InterstitialAd interstitialAd;
    private void loadAdThenStart() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });

        // Starts the next screen right away, without waiting for the listener above;
        // showInterstitial runs only if its onAdLoaded() fires later.
        startActivity(new Intent(MainSplashActivity.this, VidMainActivity.class));
        finish();
    }

    private void showInterstitial() {

        // isLoaded guards show, so nothing is shown for an ad that has not finished loading.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    private void setupSplashScreen() {
        setContentView(R.layout.activity_splash);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

        // 3500 ms delay, posted on the main thread's looper. Back during the delay closes the
        // splash, and nothing opens after it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    loadAdThenStart();
                }
            }
        }, 3500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before any content is set, which setupSplashScreen does
        // later, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        OneSignal.startInit(this).init();
        setupSplashScreen();


    }
}
