/*
 * Stand-in for the ironSource ad SDK, which no registry here serves and which is not rebuilt: it
 * logs what it is told, serves placeholder banners and plays a rewarded video's callbacks at once.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.List;

public class IronSource
{
    private static final String TAG = "IronSource";
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean initialised;
    private static boolean rewardedVideoAvailable;
    /** Banners whose click left the app; the next onResume dismisses their screens. */
    private static final List<IronSourceBannerLayout> leftApp = new ArrayList<>();

    public static void setConsent(boolean consent) {
        Log.i(TAG, "consent: " + consent);
    }

    public static void setAdaptersDebug(boolean enabled) {
        Log.i(TAG, "adapters debug: " + enabled);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "user id: " + userId);
    }

    /**
     * Initialisation and the availability callback both finish inside this call. The real SDK
     * initialises in the background and reports availability later.
     */
    public static void init(Activity activity, String appKey) {
        initialised = appKey != null && !appKey.isEmpty();
        rewardedVideoAvailable = false;
        if (!initialised) {
            Log.e(TAG, "init failed: empty app key");
            return;
        }
        Log.i(TAG, "init with app key " + appKey);
        setRewardedVideoAvailable(true);
    }

    private static void setRewardedVideoAvailable(boolean available) {
        if (available != rewardedVideoAvailable) {
            rewardedVideoAvailable = available;
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
            }
        }
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
        for (IronSourceBannerLayout banner : leftApp) {
            banner.screenDismissed();
        }
        leftApp.clear();
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (banner == null) {
            Log.e(TAG, "loadBanner: no banner layout");
            return;
        }
        banner.load(initialised);
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) {
            banner.destroy();
        }
    }

    static void bannerLeftApp(IronSourceBannerLayout banner) {
        leftApp.add(banner);
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    /** Plays the whole video at once; the next one is ready once the main looper runs again. */
    public static void showRewardedVideo() {
        // The real SDK shows a full-screen ad and reports these callbacks as the user watches.
        // This one grants a fixed 1 "Virtual Item" and skips the listener null check.
        RewardedVideoListener listener = rewardedVideoListener;
        if (!rewardedVideoAvailable) {
            listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No rewarded video to show"));
            return;
        }
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdStarted();
        listener.onRewardedVideoAdEnded();
        listener.onRewardedVideoAdRewarded(new Placement("Virtual Item", 1));
        listener.onRewardedVideoAdClosed();
        setRewardedVideoAvailable(false);
        new Handler(Looper.getMainLooper()).post(() -> setRewardedVideoAvailable(initialised));
    }
}
