/*
 * Loads one interstitial ad from either the AdMob or the Facebook SDK and shows it as soon as it
 * finishes loading, so a caller needs only one static call with a Context. The AdMob ad is held
 * only in a final local that its listener captures, while the Facebook ad is also stored in the
 * static field before its load starts. A Facebook load error appears as a long toast; the AdMob
 * listener reacts only to a finished load.
 */
package dralerel.timelyvideo.plalistawsome.playeractivity;

import android.content.Context;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import dralerel.timelyvideo.plalistawsome.R;

public class AdHelper
{
    /**
     * A later loadFacebookInterstitial call replaces this field; each listener shows the ad that
     * it loaded.
     */
    private static InterstitialAd interstitialAd;

    public static void loadAdMobInterstitial(Context context)
    {
        final com.google.android.gms.ads.InterstitialAd adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        adMobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        AdRequest adRequest = new AdRequest.Builder().
                build();
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        // This listener shows the ad on the same object; no request
                                        // test device is set here, unlike VidMainActivity.
                                        adMobInterstitial.show();
                                    }
                                });
        // loadAd comes after setAdListener so that the onAdLoaded callback that shows the ad is
        // already in place.
        adMobInterstitial.loadAd(adRequest);
    }

    public static void loadFacebookInterstitial(final Context context)
    {
        // context is final because the error callback below builds its toast with it.
        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.fb_inter));
        AdHelper.interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener()
        {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad)
            {
                ((InterstitialAd) ad).show();
            }
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError)
            {
                Toast.makeText(context, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {}

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {}

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {}

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {}
        });
        // Loading starts only once the listener is attached, so neither onAdLoaded nor onError can
        // be missed.
        AdHelper.interstitialAd.loadAd();
    }

}
