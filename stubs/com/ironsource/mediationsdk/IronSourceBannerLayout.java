/*
 * Stand-in for the ironSource ad SDK's banner view: a loaded banner shows one solid bar of the
 * size centred in the banner, with the word "Ad", and a tap on it reports a click that leaves the app.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout
{
    private final ISBannerSize size;
    private BannerListener listener;
    private boolean loaded;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
        setOnClickListener(view -> {
            if (loaded && listener != null) {
                listener.onBannerAdClicked();
                listener.onBannerAdScreenPresented();
                listener.onBannerAdLeftApplication();
                IronSource.bannerLeftApp(this);
            }
        });
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * Success or failure is reported within loadBanner itself, with no network fetch. The real SDK
     * loads the ad asynchronously and calls the listener later.
     */
    void load(boolean initialised) {
        if (listener == null) {
            return;
        }
        if (!initialised) {
            listener.onBannerAdLoadFailed(new IronSourceError(600, "Banner loaded before a good init"));
            return;
        }
        TextView ad = new TextView(getContext());
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(46, 125, 50));
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        addView(ad, new LayoutParams(Math.round(size.width * density), Math.round(size.height * density),
                Gravity.CENTER_HORIZONTAL));
        loaded = true;
        listener.onBannerAdLoaded();
    }

    void screenDismissed() {
        if (listener != null) {
            listener.onBannerAdScreenDismissed();
        }
    }

    void destroy() {
        listener = null;
    }
}
