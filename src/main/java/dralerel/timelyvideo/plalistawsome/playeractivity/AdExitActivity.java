/*
 * Shows an exit screen with Yes and No buttons, an optional Facebook native ad and a three-column
 * grid of other apps fetched from a server. onCreate sets the layout, starts the ad request when
 * AppConfig.adsEnabled, wires the buttons and launches LoadAppGridTask. The task fetches the
 * response on a background thread into its response field. Then, on the main thread, it parses
 * that field into the apps list, builds the grid and opens a store page for the tapped app. Yes
 * leaves to the home screen and ends the process; No and Back go to VidMainActivity.
 */
package dralerel.timelyvideo.plalistawsome.playeractivity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dralerel.timelyvideo.plalistawsome.R;

public class AdExitActivity extends android.support.v7.app.AppCompatActivity {

    private RecyclerView recyclerView;
    private AppGridAdapter adapter = null;
    /**
     * Filled in showAppGrid and read by the grid's click listener, so tapped positions index into
     * this list.
     */
    private ArrayList<AppInfo> apps;

    //Native Ad Facebook
    private NativeAd nativeAd;
    private LinearLayout adView;
    private LinearLayout adContainer;

    /**
     * The listener fills the ad layout only on success; errors, clicks and impressions are
     * ignored, so after a failed load the container stays empty.
     */
    private void loadNativeAd() {

        nativeAd = new NativeAd(this,getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Ad loaded callback
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container

                nativeAd.unregisterView();
                // Runs after unregisterView releases any earlier binding; the unit is inflated
                // with attachToRoot false and then added, so it takes the container's layout
                // params and is added exactly once.
                adContainer = findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(AdExitActivity.this);
                adView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, adContainer, false);
                adContainer.addView(adView);
                // Add the AdChoices icon
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(AdExitActivity.this, nativeAd, true);
                // Index 0 puts the AdChoices view first in its container.
                adChoicesContainer.addView(adChoicesView, 0);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext =
                        adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE, not GONE, keeps the button's space so the layout doesn't shift when
                // the ad has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                // Only the title and the call-to-action button take clicks; the media and icon
                // views are passed separately to registerViewForInteraction.
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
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
        // Request an ad
        nativeAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so Back doesn't finish this screen and it stays in the back stack
        // under VidMainActivity.
        startActivity(new Intent(this, VidMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_exit);

        recyclerView = findViewById(R.id.recycle_view_exit);

        if(AppConfig.adsEnabled){
            loadNativeAd();
        }

        Button yesButton = findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // The home intent is started before finish, and System.exit(0) then ends the whole
                // process, not just this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                System.exit(0);
            }
        });

        Button noButton = findViewById(R.id.btn_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdExitActivity.this, VidMainActivity.class));
                finish();
            }
        });
        new LoadAppGridTask().execute(new String[0]);
    }

    private class LoadAppGridTask extends AsyncTask {
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the AsyncTask worker thread. The response is kept in the field and the method
         * returns null, so showAppGrid reads the field rather than its result argument.
         */
        protected String fetchAppGrid(String... params) {
            String packageName = getApplicationContext().getPackageName();
            response = ServerRequest.fetchAppList(AdExitActivity.this, AppConfig.APP_GRID_URL, packageName);
            Log.i("response_login", "response_login:" + response);
            return null;
        }

        protected void showAppGrid(String result) {
            Log.i("res_que", "res_que : " + response);

            // apps is rebuilt from scratch. If response is null or the JSON is malformed, it stays
            // empty or holds only the entries parsed before the exception, and the grid is built
            // either way. A missing "data" array or field throws JSONException, which is caught
            // below.
            apps = new ArrayList<AppInfo>();
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if (jsonObj.getJSONArray("data") != null) {
                        JSONArray appArray = jsonObj.getJSONArray("data");

                        for (int i = 0; i < appArray.length(); i++) {
                            JSONObject appJson = (JSONObject) appArray.get(i);
                            String appName = appJson.getString("appName");
                            String iconUrl = appJson.getString("appIcon");
                            String packageName = appJson.getString("appPackageName");
                            AppInfo app = new AppInfo(appName, packageName, iconUrl);
                            apps.add(app);
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            adapter = new AppGridAdapter(getApplicationContext(), apps);
            recyclerView.setHasFixedSize(true);
            // Three columns with vertical scrolling; the touch listener maps a tap to its adapter
            // position, which indexes apps.
            GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnItemTouchListener(new AppGridAdapter.RecyclerItemTouchListener(getApplicationContext(), recyclerView, new AppGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    String packageName = apps.get(position).getAppPackageName();

                    // Opens the store details page for the tapped app's package with ACTION_VIEW.
                    String storeUrl = "http://play.google.com/store/apps/details?id=" + packageName;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // doInBackground and onPostExecute bridge the raw AsyncTask types to the typed
            // helpers; onPostExecute runs on the main thread, which is why the grid is built
            // there.
            return fetchAppGrid((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showAppGrid((String) result);
        }
    }
}
