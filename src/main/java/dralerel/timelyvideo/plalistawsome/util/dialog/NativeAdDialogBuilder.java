/*
 * AlertDialog.Builder that draws the icon, title, message and custom content in its own inflated
 * layout instead of the standard dialog frame, and shows a native banner ad inside the same
 * layout. The standard setIcon, setTitle and setMessage are overridden to write into these views,
 * so callers can use either API. Before building, create hides the title and message panels whose
 * text is blank. The constructor starts the ad request, and when the Facebook ads library reports
 * a load, the listener inflates the ad into its container, which may happen while the dialog is
 * already on screen.
 */
package dralerel.timelyvideo.plalistawsome.util.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

import dralerel.timelyvideo.plalistawsome.R;
import dralerel.timelyvideo.plalistawsome.entity.ColorPreferences;

class NativeAdDialogBuilder extends AlertDialog.Builder {

    /**
     * Root of dialog_custom; every view below and the ad container are found inside it.
     */
    private View contentView;
    private RelativeLayout adContainer;
    private LinearLayout adView;
    private ImageView iconView;
    private TextView titleView, messageView;

    /**
     * The ad currently requested; onAdLoaded compares against it to ignore callbacks for other
     * ads.
     */
    private NativeBannerAd nativeAd;

    NativeAdDialogBuilder(Context context) {
        super(context,R.style.MyAlertDialogStyle);

        contentView = View.inflate(context, R.layout.dialog_custom, null);
        // The inflated layout becomes the dialog's view, and the icon, title and message live
        // inside it.
        super.setView(contentView);

        View titleDivider = contentView.findViewById(R.id.title_divider);
        iconView = contentView.findViewById(R.id.icon);
        messageView = contentView.findViewById(R.id.message);
        titleView = contentView.findViewById(R.id.title);

        // Runs after the views are found because the load callback writes into contentView;
        // getContext works here since the super constructor has already run.
        loadNativeAd();

        // White background, with the theme color from ColorPreferences type 4 applied to the icon,
        // title, message and divider.
        String bg = "#ffffff";
        String theme = ColorPreferences.getColorNonNull(context, 4);

        contentView.setBackgroundColor(Color.parseColor(bg));
        iconView.setColorFilter(Color.parseColor(theme));
        titleView.setTextColor(Color.parseColor(theme));
        messageView.setTextColor(Color.parseColor(theme));
        titleDivider.setBackgroundColor(Color.parseColor(theme));
    }

    @Override
    public AlertDialog.Builder setIcon(int iconId) {
        // Forwarding means calls through the AlertDialog.Builder API fill the same views as the
        // chained setters.
        return setIconResource(iconId);
    }

    @Override
    public AlertDialog.Builder setIcon(Drawable drawable) {
        return setIconDrawable(drawable);
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        return setTitleText(title);
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        return setMessageText(message);
    }

    @Override
    public AlertDialog create() {

        // The check trims first, so a title of only spaces also hides top_panel.
        if (titleView.getText().toString().trim().isEmpty()) {
            contentView.findViewById(R.id.top_panel).setVisibility(View.GONE);
        }

        if (messageView.getText().toString().trim().isEmpty()) {
            contentView.findViewById(R.id.message_panel).setVisibility(View.GONE);
        }

        return super.create();
    }

    public NativeAdDialogBuilder setIconResource(int iconId) {
        iconView.setImageResource(iconId);

        return this;
    }

    public NativeAdDialogBuilder setIconDrawable(Drawable icon) {
        iconView.setImageDrawable(icon);

        return this;
    }

    /**
     * Each call adds another child to custom_panel, so calling it twice stacks two views.
     */
    NativeAdDialogBuilder setCustomView(View customView) {
        ((FrameLayout) contentView.findViewById(R.id.custom_panel)).addView(customView);

        return this;
    }

    public NativeAdDialogBuilder setTitleText(CharSequence title) {
        titleView.setText(title);

        return this;
    }

    public void loadNativeAd() {
        nativeAd = new NativeBannerAd(getContext(), getContext().getString(R.string.fb_native_banner));
        NativeAdListener adListener = new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Ignore callbacks that belong to an ad other than the current one
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Clears any earlier view registration for this ad before the new views are
                // registered below.
                nativeAd.unregisterView();

                // Inflate Native Ad into Container
                adContainer = contentView.findViewById(R.id.native_banner_ad_container);
                LayoutInflater inflater = LayoutInflater.from(NativeAdDialogBuilder.this.getContext());
                // Inflated with attachToRoot false so the layout params come from the container,
                // while addView does the attaching.
                adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, adContainer, false);
                adContainer.addView(adView);

                // Add the AdChoicesView
                RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(NativeAdDialogBuilder.this.getContext(), nativeAd, true);
                // Index 0 places the AdChoices view first in its container.
                adChoicesContainer.addView(adChoicesView, 0);

                // Create native UI using the ad metadata.
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text.
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space when the ad has no call to
                // action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button react to clicks; the icon view
                // receives the ad icon.
                nativeAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
            }

            @Override
            public void onError(Ad ad, AdError adError) { }

            @Override
            public void onMediaDownloaded(Ad ad) { }

            @Override
            public void onAdClicked(Ad ad) { }

            @Override
            public void onLoggingImpression(Ad ad) { }
        };
        // Request Native Ad Banner
        nativeAd.setAdListener(adListener);
        // The request completes later, and results come only through adListener.
        nativeAd.loadAd();
    }

    public NativeAdDialogBuilder setMessageText(CharSequence message) {
        messageView.setText(message);

        return this;
    }
}
