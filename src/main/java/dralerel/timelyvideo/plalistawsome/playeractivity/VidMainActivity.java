/*
 * Runs the start screen: it wires the play, rate and share buttons, fetches a grid of other apps
 * in the background, and, when AppConfig.adsEnabled is set, loads Facebook native and interstitial
 * ads and an AdMob interstitial. The play button stays disabled until READ_EXTERNAL_STORAGE is
 * granted, either at once or through onRequestPermissionsResult. A tap on it shows the Facebook
 * interstitial if one is loaded and otherwise opens NavMainActivity; dismissing that ad also opens
 * NavMainActivity. LoadAppsTask passes the server reply from its background step to the main
 * thread through a field, then builds the grid there.
 */
package dralerel.timelyvideo.plalistawsome.playeractivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dralerel.timelyvideo.plalistawsome.R;

public class VidMainActivity extends Activity
{
    /**
     * Created in onCreate even when ads are disabled; then loadAd is skipped, isAdLoaded stays
     * false and a play tap goes straight to NavMainActivity.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * After each close, onAdClosed opens NavMainActivity and loads a new ad into this same object.
     */
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * playButton must be found before checkStoragePermission or onRequestPermissionsResult run,
     * since both enable it.
     */
    ImageView playButton, rateButton, shareButton;

    /**
     * The native listener compares the loaded ad with this field, so only the ad it currently
     * holds gets rendered.
     */
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout nativeAdView;


    RecyclerView appGridView;

    /**
     * Rebuilt by parseAppList on the main thread; the grid's click handler indexes it with the
     * tapped cell's position.
     */
    private ArrayList<AppInfo> appList;

    private AppGridAdapter adapter = null;


    /**
     * Renders the ad into native_ad_container once it has loaded; onError and the other callbacks
     * are empty, so a failed load leaves the container as the layout defines it.
     */
    private void loadNativeAd()
    {
        nativeAd = new NativeAd(this, getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener()
        {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad)
            {
                // Only handle the ad currently held
                if (nativeAd == null || nativeAd != ad)
                {
                    return;
                }
                // Detaches any views registered earlier before registerViewForInteraction binds
                // the new ones below.
                nativeAd.unregisterView();
                nativeAdContainer = findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(VidMainActivity.this);
                // Passing the container as parent with attach set to false gives the inflated root
                // the container's layout params, and the next line adds it exactly once.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, nativeAdContainer, false);
                nativeAdContainer.addView(nativeAdView);
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(VidMainActivity.this, nativeAd, true);
                // Index 0 puts the AdChoices view before anything else in its container.
                adChoicesContainer.addView(adChoicesView, 0);
                AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = nativeAdView
                        .findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift when there is no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction()
                        ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                // Only the title and the call-to-action button are passed as clickable; the media
                // and icon views go to registerViewForInteraction separately.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(nativeAdView,
                        nativeAdMedia, nativeAdIcon,
                        clickableViews);
            }
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
            }

            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

        });

        nativeAd.loadAd();
    }


    /**
     * Returns true when the permission is held, or below API 23 where it is granted at install,
     * and enables playButton in both cases. Otherwise it asks with request code 1 and returns
     * false; the answer comes back in onRequestPermissionsResult.
     */
    @SuppressLint("WrongConstant")
    public boolean checkStoragePermission()
    {
        boolean granted = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
            {
                Log.v("VidMainActivity", "Permission is granted");
                playButton.setEnabled(true);
            }
            else
            {
                Log.v("VidMainActivity", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1);
                granted = false;
            }
        }
        else
        {
            playButton.setEnabled(true);
        }

        return granted;
    }

    /**
     * Below API 23, or when overlays are already allowed, nothing happens; otherwise the system
     * settings screen for this package opens with request code 100.
     */
    public void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getBaseContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 100);
            }
        }
    }
    /**
     * super is not called, so Back never finishes this activity; AdExitActivity opens on top of it
     * instead.
     */
    @Override
    public void onBackPressed()
    {
         // Create an intent for the activity you want to start
         Intent intent = new Intent(VidMainActivity.this, AdExitActivity.class);
         // Start the new activity
         startActivity(intent);


    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_main_activity);

        // AdMob Interstitial Ad
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(VidMainActivity.this);
        // appGridView must be set before the task starts because onPostExecute uses it; that runs
        // on the main thread after onCreate returns.
        appGridView = findViewById(R.id.recycle_view_exit);
        // The empty String array becomes the params array itself, which is what lets
        // doInBackground cast it back to String[].
        LoadAppsTask loadAppsTask = new LoadAppsTask();
        loadAppsTask.execute(new String[0]);

        // With ads disabled the AdMob object gets no unit id and no request, so it never loads.
        if (AppConfig.adsEnabled)
        {
            adMobInterstitial.setAdUnitId(getString(R.string.admob_interstitial));
            adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(getApplicationContext(), NavMainActivity.class);
                    startActivity(intent);
                    AdRequest adRequest = new AdRequest.Builder().
                            addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").
                            build();
                    adMobInterstitial.loadAd(adRequest);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().
                    addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").
                    build();
            adMobInterstitial.loadAd(adRequest);
        }


        // Facebook interstitial ad
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        // Only the listener and the loads depend on the switch; the ad object above exists either
        // way.
        if(AppConfig.adsEnabled)
        {
            // Any exception here is caught and ignored, which leaves the ad unloaded, so the play
            // button falls back to opening NavMainActivity.
            try
            {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                        // Opens the same target as the else branch of NavigateClickListener, then
                        // loads again on the same object.
                        Intent intent = new Intent(getApplicationContext(), NavMainActivity.class);
                        startActivity(intent);
                        interstitialAd.loadAd();
                    }
                });
                interstitialAd.loadAd();
            }
            catch(Exception e)
            {}
        }

        // Native facebook ad
        if(AppConfig.adsEnabled)
        {
            loadNativeAd();
        }

        if(AppConfig.adsEnabled)
        {
        }



        super.onCreate(savedInstanceState);
        playButton  = findViewById(R.id.btn1);
        rateButton = findViewById(R.id.rate);
        shareButton = findViewById(R.id.share);


        // Disabled here and enabled only by checkStoragePermission or onRequestPermissionsResult
        // once storage access is granted.
        playButton.setEnabled(false);
        playButton.setOnClickListener(new NavigateClickListener());

        rateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // ACTION_VIEW on the store URL for getPackageName() lets whichever app handles
                // that link open the listing.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
            }});

        shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View view)
            {
                String appName = getApplicationContext().getString(R.string.app_name);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, appName);
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=dralerel.timelyvideo.plalistawsome");

                // createChooser shows the system app picker on every share, titled with the
                // share_with string.
                startActivity(Intent.createChooser(share, getApplicationContext().getString(R.string.share_with)));
            }
        });

        // Its return value is not needed here, because the method sets the button state itself.
        checkStoragePermission();

        requestOverlayPermission();
    }

    /**
     * requestCode is not checked, and only the first result counts; a denial leaves play disabled
     * until onCreate runs again and asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("VidMainActivity","Permission: "+permissions[0]+ "was "+grantResults[0]);
            //resume tasks needing this permission
            playButton.setEnabled(true);
        }
    }


    /**
     * Raw AsyncTask: doInBackground does the network call off the main thread, and onPostExecute
     * parses the reply and builds the grid on the main thread.
     */
    private class LoadAppsTask extends AsyncTask
    {

        /**
         * Written in the background step and read in onPostExecute; AsyncTask makes writes from
         * doInBackground visible to onPostExecute.
         */
        String response;


        /**
         * Always returns null, so the result handed on is null; the reply reaches parseAppList
         * through the response field.
         */
        protected String requestAppGrid(String... params)
        {
            String postReceiverUrl = AppConfig.APP_GRID_URL;
            String packageName = getApplicationContext().getPackageName();

            response = ServerRequest.fetchAppList(VidMainActivity.this,postReceiverUrl,packageName);
            Log.i("response_login","response_login:"+response);
            return null;
        }
        protected void parseAppList(String result)
        {
            Log.i("res_que", "res_que : " + response);
            // A fresh list every time, so a null reply or bad JSON leaves the grid empty rather
            // than absent.
            appList = new ArrayList<AppInfo>();
            if (response != null)
            {
                try
                {
                    // A JSONException stops the loop but keeps what was already added: if the
                    // third entry lacks appIcon, the first two apps still show.
                    JSONObject jsonRootObject = new JSONObject(response);
                    //Get the instance of JSONArray that contains JSONObjects
                    if(jsonRootObject.getJSONArray("data") != null) {
                        JSONArray jsonArray = jsonRootObject.getJSONArray("data");
                        //Iterate the jsonArray and collect the apps
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry must be an object with string keys appName, appIcon and
                            // appPackageName.
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            String name = jsonObject.getString("appName");
                            String icon = jsonObject.getString("appIcon");
                            String packageName = jsonObject.getString("appPackageName");


                            // AppInfo takes the name, package and icon in that order, not the
                            // order the keys are read in.
                            appList.add(new AppInfo(name, packageName, icon));
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }




            adapter = new AppGridAdapter(getApplicationContext(), appList);
            appGridView.setHasFixedSize(true);
            // With HORIZONTAL, the span count of 2 is the number of rows, so 7 apps fill 4 columns
            // and the last column holds one cell.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.HORIZONTAL, false);
            appGridView.setLayoutManager(layoutManager);
            appGridView.setAdapter(adapter);
            appGridView.addOnItemTouchListener(new AppGridAdapter.RecyclerItemTouchListener(getApplicationContext(), appGridView, new AppGridAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(View view, int position)
                {
                    // The position comes from getChildPosition and indexes the same appList the
                    // adapter shows; Uri.encode escapes the package name for the query string.
                    String packageName = appList.get(position).getAppPackageName();

                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + Uri.encode(packageName)));

                    startActivity(intent);
                }

                @Override
                public void onItemLongClick(View view, int position)
                {
                }
            }));

        }



        @Override
        protected Object doInBackground(Object[] params)
        {
            // The cast succeeds because onCreate passes a String array as the varargs array.
            return requestAppGrid((String[]) params);
        }
        @Override
        protected void onPostExecute(Object result)
        {
            // result is always null here; parseAppList works from the response field.
            parseAppList((String) result);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }
    }






    /**
     * Set on playButton in onCreate after interstitialAd already exists.
     */
    class NavigateClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // A loaded ad is shown, and its onInterstitialDismissed then opens NavMainActivity, so
            // both branches end there.
            if (interstitialAd != null && interstitialAd.isAdLoaded())
            {
                interstitialAd.show();
            }
            else
            {
                Intent intent = new Intent(getApplicationContext(), NavMainActivity.class);
                startActivity(intent);
            }
        }
    }
}
