package dralerel.timelyvideo.plalistawsome.playeractivity;

import android.content.Context;
import android.widget.Toast;

import com.facebook.ads.h;
import com.google.android.gms.ads.c_2;

import dralerel.timelyvideo.plalistawsome.R;

/**
 * Static helpers that each create a new ad object and act on it from its listener.
 */
public class AdHelper
{
    /**
     * A later loadFacebookInterstitial call replaces this field; each listener shows the ad that
     * it loaded.
     */
    private static h interstitialAd;

    public static void loadAdMobInterstitial(Context context)
    {
        final com.google.android.gms.ads.g adMobInterstitial = new com.google.android.gms.ads.g(context);
        adMobInterstitial.a(context.getResources().getString(R.string.admob_interstitial));
        c_2 adRequest = new c_2.a_2().
                a();
        adMobInterstitial.a(new com.google.android.gms.ads.a_2() {
                                    @Override
                                    public void b() {
                                        // This listener calls b() on the same object; no request
                                        // test device is set here, unlike VidMainActivity.
                                        adMobInterstitial.b();
                                    }
                                });
        adMobInterstitial.a(adRequest);
    }

    public static void loadFacebookInterstitial(final Context context)
    {
        interstitialAd = new h(context, context.getResources().getString(R.string.fb_inter));
        AdHelper.interstitialAd.a(new com.facebook.ads.k()
        {
            @Override
            public void a(com.facebook.ads.a_2 ad)
            {
                ((h) ad).c();
            }
            @Override
            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c adError)
            {
                // The error is shown as a long Toast built from the given context.
                Toast.makeText(context, "Error: " + adError.b(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {}

            @Override
            public void c(com.facebook.ads.a_2 ad) {}

            @Override
            public void d(com.facebook.ads.a_2 ad) {}

            @Override
            public void e(com.facebook.ads.a_2 ad) {}
        });
        AdHelper.interstitialAd.a();
    }

}
