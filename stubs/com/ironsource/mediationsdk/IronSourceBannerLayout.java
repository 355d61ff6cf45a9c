/*
 * Stand-in for the ironSource ad SDK's banner view: a loaded banner shows one solid bar of the
 * size's height with the word "Ad", and a tap on it reports a click that leaves the app.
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
    private boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
        setOnClickListener(view -> {
            if (loaded && !destroyed && listener != null) {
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

    void load(boolean initialised) {
        if (destroyed || listener == null) {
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
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT,
                Math.round(size.height * getResources().getDisplayMetrics().density)));
        loaded = true;
        listener.onBannerAdLoaded();
    }

    void screenDismissed() {
        if (!destroyed && listener != null) {
            listener.onBannerAdScreenDismissed();
        }
    }

    void destroy() {
        destroyed = true;
        listener = null;
    }
}
