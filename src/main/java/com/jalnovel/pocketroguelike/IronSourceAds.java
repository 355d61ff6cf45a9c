/*
 * Connects the IronSource SDK to the game runner. The game calls the ironSrc_ methods with numbers
 * as doubles, and SDK callbacks report back as async events: each is a DS map with "type" set to
 * "ironSrc" and an "event" name. This object is the rewarded video listener, registered by
 * ironSrc_init, so rewarded events arrive only after init has run. The banner gets its own
 * anonymous listener. Banner state lives in bannerViewExists, bannerHidden, bannerPos and the two
 * layout fields. View work is posted to RunnerActivity.ViewHandler, so it takes effect after the
 * calling method has returned.
 */
package com.jalnovel.pocketroguelike;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.yoyogames.runner.RunnerJNILib;

public class IronSourceAds extends ExtensionBase implements RewardedVideoListener
{
    /**
     * Defaults are a banner anchored at the bottom, with no banner view built and nothing hidden.
     */
    public IronSourceAds() {
        this.FALLBACK_USER_ID = "user_id";
        this.bannerHidden = false;
        this.bannerViewExists = false;
        this.bannerPos = BANNER_BOTTOM;
    }

    /**
     * Every async event raised here uses this one kind, so the game tells IronSource events apart
     * only by the "event" key in the map.
     */
    int EVENT_OTHER_SOCIAL = 70;
    private final String TAG = "yoyo";
    private IronSourceBannerLayout mIronSourceBannerLayout;
    private FrameLayout mBannerParentLayout;
    private final String FALLBACK_USER_ID;
    private boolean bannerHidden;
    /**
     * Set to true on the calling thread as soon as creation is requested, before the view exists
     * on the UI thread, and cleared by ironSrc_removeBanner; hide, restore and the size getters
     * all check it together with a non-null layout.
     */
    private boolean bannerViewExists;
    /**
     * Values accepted for bannerPos; the game passes them as doubles through
     * ironSrc_bannerDefaultPosition.
     */
    static final int BANNER_TOP = 0;
    static final int BANNER_BOTTOM = 1;
    private int bannerPos;
    
    /**
     * Any value above 0.5 counts as true: 1 grants consent, while 0 or a negative value refuses
     * it.
     */
    public void ironSrc_setConsent(double consent) {
        if (consent > 0.5) {
            IronSource.setConsent(true);
        } else {
            IronSource.setConsent(false);
        }
    }

    /**
     * Uses the same 0.5 threshold as ironSrc_setConsent, so 1 turns adapter debugging on and 0
     * turns it off.
     */
    public void ironSrc_setDebug(double value)
    {
        if (value > 0.5)
        {
            IronSource.setAdaptersDebug(true);
        }
        else
        {
            IronSource.setAdaptersDebug(false);
        }
    }
    
    public void ironSrc_init(String appKey, String userID) {
        initIronSource(appKey, userID);
    }
    
    private void initIronSource(String appKey, String userID) {
        // The listener and user id are handed to the SDK before IronSource.init is called.
        IronSource.setRewardedVideoListener(this);
        IronSource.setUserId(userID);
        IronSource.init(RunnerActivity.CurrentActivity, appKey);
        // Checks the integration against the current activity and writes the result to the log.
        IntegrationHelper.validateIntegration(RunnerActivity.CurrentActivity);
    }
    
    /**
     * Forwards the activity lifecycle to the SDK after the base class has handled it; onPause
     * below does the same.
     */
    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(RunnerActivity.CurrentActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(RunnerActivity.CurrentActivity);
    }

    public void ironSrc_bannerDefaultPosition(double bp) {
        // The cast truncates, so 1.0 gives BANNER_BOTTOM. Creation only tests for equality with
        // BANNER_BOTTOM, so 0, 2 or any other value is logged as TOP and placed at the top. Only
        // banners built after this call use the new position; an existing view keeps its gravity.
        bannerPos = (int)bp;
        Log.i(TAG, "Set banner default position to " + (bannerPos == BANNER_BOTTOM ? "BOTTOM" : "TOP"));
    }

    public double ironSrc_getBannerDefaultPosition() {
        return bannerPos;
    }

    /**
     * Chooses one of three paths. A hidden banner is made visible again without reloading. An
     * existing view gets its content reloaded. With neither, a new view is built on the UI thread.
     */
    public void ironSrc_createBanner() {
        // If the banner is currently hidden, restore it
        if (bannerHidden) {
            ironSrc_restoreBanner();
        }
        else if (bannerViewExists) {
            // Just reload the content into the existing view
            Log.i(TAG, "Banner Ad view already exists, reloading banner");
            // Reloads into the existing layout. The bringToFront is posted to the UI thread
            // because it changes the view order within the parent.
            IronSource.loadBanner(mIronSourceBannerLayout);
            RunnerActivity.ViewHandler.post(new Runnable() {
                @Override
                public void run() {
                    mIronSourceBannerLayout.bringToFront();
                }
            });
        }
        else if (!bannerViewExists) {
            Log.i(TAG, "Creating new banner view ("  + (bannerPos == BANNER_BOTTOM ? "BOTTOM" : "TOP") + ")");
            // Set on the calling thread, as removal clears it, so a second call before this runnable
            // runs builds no second view.
            bannerViewExists = true;
            RunnerActivity.ViewHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Built inside the posted runnable because the banner is a view that gets
                    // added to the activity's hierarchy.
                    mIronSourceBannerLayout = IronSource.createBanner(RunnerActivity.CurrentActivity, ISBannerSize.BANNER);
        
                    // Get the parent layout of the Activity
                    mBannerParentLayout = RunnerActivity.CurrentActivity.findViewById(android.R.id.content);
        
                    // Full-width banner anchored to the bottom or top of the parent
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, bannerPos == BANNER_BOTTOM ? Gravity.BOTTOM : Gravity.TOP);
        
                    mIronSourceBannerLayout.setLayoutParams(layoutParams);
                    // Added as a further child of the activity's content view, at the position
                    // given by the gravity above; nothing else in that view is moved.
                    mBannerParentLayout.addView(mIronSourceBannerLayout);
                    mIronSourceBannerLayout.setVisibility(View.VISIBLE);
        
                    //Add BannerListener
                    if (mIronSourceBannerLayout != null) {
                        mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                            @Override
                            public void onBannerAdLoaded() {
                                Log.i(TAG, "onBannerAdLoaded");
                                // The measured size is logged and also returned by
                                // ironSrc_bannerWidth and ironSrc_bannerHeight.
                                Log.i(TAG, "Banner View size: " + mIronSourceBannerLayout.getMeasuredWidth() + "x" + mIronSourceBannerLayout.getMeasuredHeight());
                                Log.i(TAG, "Bringing Banner View to front");
                                mIronSourceBannerLayout.bringToFront();

                                int jEvent_Key;
                                // Each callback follows the same three steps: create an empty DS
                                // map, add its string keys, then queue it for the game with
                                // CreateAsynEventWithDSMap.
                                jEvent_Key = RunnerJNILib.jCreateDsMap(null, null, null);
                                RunnerJNILib.DsMapAddString(jEvent_Key, "type", "ironSrc");
                                RunnerJNILib.DsMapAddString(jEvent_Key, "event", "bannerLoaded");
                                RunnerJNILib.CreateAsynEventWithDSMap(jEvent_Key, EVENT_OTHER_SOCIAL);
                            }

                            @Override
                            public void onBannerAdLoadFailed(IronSourceError error) {
                                Log.i(TAG, "onBannerAdLoadFailed: " + error);

                                int jEvent_Key;
                                jEvent_Key = RunnerJNILib.jCreateDsMap(null, null, null);
                                RunnerJNILib.DsMapAddString(jEvent_Key, "type", "ironSrc");
                                RunnerJNILib.DsMapAddString(jEvent_Key, "event", "bannerLoadFailed");
                                RunnerJNILib.CreateAsynEventWithDSMap(jEvent_Key, EVENT_OTHER_SOCIAL);
                            }

                            @Override
                            public void onBannerAdClicked() {
                                Log.i(TAG, "onBannerAdClicked");

                                int jEvent_Key;
                                jEvent_Key = RunnerJNILib.jCreateDsMap(null, null, null);
                                RunnerJNILib.DsMapAddString(jEvent_Key, "type", "ironSrc");
                                RunnerJNILib.DsMapAddString(jEvent_Key, "event", "bannerClicked");
                                RunnerJNILib.CreateAsynEventWithDSMap(jEvent_Key, EVENT_OTHER_SOCIAL);
                            }

                            @Override
                            public void onBannerAdScreenPresented() {
                                Log.i(TAG, "onBannerAdScreenPresented");

                                int jEvent_Key;
                                jEvent_Key = RunnerJNILib.jCreateDsMap(null, null, null);
                                RunnerJNILib.DsMapAddString(jEvent_Key, "type", "ironSrc");
                                RunnerJNILib.DsMapAddString(jEvent_Key, "event", "bannerPresented");
                                RunnerJNILib.CreateAsynEventWithDSMap(jEvent_Key, EVENT_OTHER_SOCIAL);
                            }

                            @Override
                            public void onBannerAdScreenDismissed() {
                                Log.i(TAG, "onBannerAdScreenDismissed");

                                int jEvent_Key;
                                jEvent_Key = RunnerJNILib.jCreateDsMap(null, null, null);
                                RunnerJNILib.DsMapAddString(jEvent_Key, "type", "ironSrc");
                                RunnerJNILib.DsMapAddString(jEvent_Key, "event", "bannerDismissed");
                                RunnerJNILib.CreateAsynEventWithDSMap(jEvent_Key, EVENT_OTHER_SOCIAL);
                            }

                            @Override
                            public void onBannerAdLeftApplication() {
                                Log.i(TAG, "onBannerAdLeftApplication");

                                int jEvent_Key;
                                jEvent_Key = RunnerJNILib.jCreateDsMap(null, null, null);
                                RunnerJNILib.DsMapAddString(jEvent_Key, "type", "ironSrc");
                                RunnerJNILib.DsMapAddString(jEvent_Key, "event", "bannerLeftApp");
                                RunnerJNILib.CreateAsynEventWithDSMap(jEvent_Key, EVENT_OTHER_SOCIAL);
                            }
                        });
                        
                        // Loading is requested only after the listener is attached, so the load
                        // result goes to that listener.
                        IronSource.loadBanner(mIronSourceBannerLayout);
                        
                    } else {
                        Log.i(TAG, "IronSource banner could not be created");
                    }
                }
            });
        }
    }

    /**
     * The flags are cleared at once, while the destroy and removal happen later on the UI thread.
     * Handler runnables run in the order they were posted. So if ironSrc_createBanner is called
     * right after this, the old view is removed before the new layout replaces the field.
     */
    public void ironSrc_removeBanner() {
        RunnerActivity.ViewHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                IronSource.destroyBanner(mIronSourceBannerLayout);
                if (mBannerParentLayout != null) {
                    mBannerParentLayout.removeView(mIronSourceBannerLayout);
                }
            }
        });
        bannerViewExists = false;
        bannerHidden = false;
    }
    /**
     * The check and the flag update both run on the UI thread. Until this runnable runs,
     * bannerHidden is still false, so a ironSrc_createBanner call made in that gap takes the
     * reload path, not the restore path.
     */
    public void ironSrc_hideBanner() {
        RunnerActivity.ViewHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mIronSourceBannerLayout != null && bannerViewExists) {
                    // INVISIBLE leaves the view in the hierarchy, so restoring only needs to
                    // change visibility and bring it to the front, with no reload.
                    mIronSourceBannerLayout.setVisibility(View.INVISIBLE);
                    bannerHidden = true;
                    Log.i(TAG, "Banner Ad hidden");
                } else {
                    Log.i(TAG, "No Banner Ad to hide");
                }
            }
        });
    }
    /**
     * ironSrc_createBanner calls this for a hidden banner. It runs on the UI thread and also
     * brings the view to the front.
     */
    public void ironSrc_restoreBanner() {
        RunnerActivity.ViewHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mIronSourceBannerLayout != null && bannerViewExists) {
                    mIronSourceBannerLayout.setVisibility(View.VISIBLE);
                    mIronSourceBannerLayout.bringToFront();
                    bannerHidden = false;
                    Log.i(TAG, "Banner Ad restored");
                } else {
                    Log.i(TAG, "No Banner Ad to restore");
                }
            }
        });
    }
    /**
     * Returns the measured width in pixels. It is 0 when no banner exists or when the view has not
     * been measured yet. ironSrc_bannerHeight works the same way.
     */
    public double ironSrc_bannerWidth() {
        double result = 0;
        if (mIronSourceBannerLayout != null && bannerViewExists) {
            result = mIronSourceBannerLayout.getMeasuredWidth();
        }
        return result;
    }
    public double ironSrc_bannerHeight() {
        double result = 0;
        if (mIronSourceBannerLayout != null && bannerViewExists) {
            result = mIronSourceBannerLayout.getMeasuredHeight();
        }
        return result;
    }

    /**
     * Returns 1.0 or 0.0 because the game receives numbers as doubles.
     */
    public double ironSrc_isRewardedVideoAvailable() {
        if (IronSource.isRewardedVideoAvailable()) {
            return 1.0;
        } else {
            return 0.0;
        }
    }
    /**
     * The outcome comes back only through the listener callbacks below, such as rewardOpened,
     * rewardReceived, rewardClosed or rewardShowFailed; nothing is returned here.
     */
    public void ironSrc_showRewardedVideo() {
        IronSource.showRewardedVideo();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i(TAG, "onRewardedVideoAdOpened");
        int jEvent_Key;
        jEvent_Key = RunnerJNILib.jCreateDsMap(null, null, null);
        RunnerJNILib.DsMapAddString(jEvent_Key, "type", "ironSrc");
        RunnerJNILib.DsMapAddString(jEvent_Key, "event", "rewardOpened");
        RunnerJNILib.CreateAsynEventWithDSMap(jEvent_Key, EVENT_OTHER_SOCIAL);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.i(TAG, "onRewardedVideoAdClosed");
        int jEvent_Key;
        jEvent_Key = RunnerJNILib.jCreateDsMap(null, null, null);
        RunnerJNILib.DsMapAddString(jEvent_Key, "type", "ironSrc");
        RunnerJNILib.DsMapAddString(jEvent_Key, "event", "rewardClosed");
        RunnerJNILib.CreateAsynEventWithDSMap(jEvent_Key, EVENT_OTHER_SOCIAL);
    }

    /**
     * Invoked when there is a change in the ad availability status.
     *
     * @param available - true when rewarded videos are available, false when none are.
     */
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        Log.i(TAG, "onRewardedVideoAvailabilityChanged: " + available);
        // Both branches build the same map and differ only in the "event" name, so the game can
        // keep its own availability flag up to date.
        if (available) {
            int jEvent_Key;
            jEvent_Key = RunnerJNILib.jCreateDsMap(null, null, null);
            RunnerJNILib.DsMapAddString(jEvent_Key, "type", "ironSrc");
            RunnerJNILib.DsMapAddString(jEvent_Key, "event", "rewardAvailable");
            RunnerJNILib.CreateAsynEventWithDSMap(jEvent_Key, EVENT_OTHER_SOCIAL);
        } else {
            int jEvent_Key;
            jEvent_Key = RunnerJNILib.jCreateDsMap(null, null, null);
            RunnerJNILib.DsMapAddString(jEvent_Key, "type", "ironSrc");
            RunnerJNILib.DsMapAddString(jEvent_Key, "event", "rewardUnavailable");
            RunnerJNILib.CreateAsynEventWithDSMap(jEvent_Key, EVENT_OTHER_SOCIAL);
        }
    }

    /**
     * Invoked when the user starts viewing the rewarded videos ad.
     */
    @Override
    public void onRewardedVideoAdStarted() {
        Log.i(TAG, "onRewardedVideoAdStarted");
        int jEvent_Key;
        jEvent_Key = RunnerJNILib.jCreateDsMap(null, null, null);
        RunnerJNILib.DsMapAddString(jEvent_Key, "type", "ironSrc");
        RunnerJNILib.DsMapAddString(jEvent_Key, "event", "rewardStarted");
        RunnerJNILib.CreateAsynEventWithDSMap(jEvent_Key, EVENT_OTHER_SOCIAL);
    }

    /**
     * Invoked when the user ends viewing the rewarded videos ad.
     */
    @Override
    public void onRewardedVideoAdEnded() {
        Log.i(TAG, "onRewardedVideoAdEnded");
        int jEvent_Key;
        jEvent_Key = RunnerJNILib.jCreateDsMap(null, null, null);
        RunnerJNILib.DsMapAddString(jEvent_Key, "type", "ironSrc");
        RunnerJNILib.DsMapAddString(jEvent_Key, "event", "rewardEnded");
        RunnerJNILib.CreateAsynEventWithDSMap(jEvent_Key, EVENT_OTHER_SOCIAL);
    }

    /**
     * Invoked when a rewarded video has been viewed completely and the user is eligible for reward
     *
     * @param placement - the placement that was viewed
     */
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        Log.i(TAG, "onRewardedVideoAdRewarded: " + placement);
        int jEvent_Key;
        jEvent_Key = RunnerJNILib.jCreateDsMap(null, null, null);
        RunnerJNILib.DsMapAddString(jEvent_Key, "type", "ironSrc");
        RunnerJNILib.DsMapAddString(jEvent_Key, "event", "rewardReceived");
        // Passes on the reward name and amount from the placement; getRewardAmount becomes a
        // double through DsMapAddDouble under "amount".
        RunnerJNILib.DsMapAddString(jEvent_Key, "reward", placement.getRewardName());
        RunnerJNILib.DsMapAddDouble(jEvent_Key, "amount", placement.getRewardAmount());
        RunnerJNILib.CreateAsynEventWithDSMap(jEvent_Key, EVENT_OTHER_SOCIAL);
    }

    /**
     * Invoked when the rewarded video failed to show.
     *
     * @param error - that has been encountered
     */
    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        Log.i(TAG, "onRewardedVideoAdShowFailed: " + error);
        int jEvent_Key;
        jEvent_Key = RunnerJNILib.jCreateDsMap(null, null, null);
        RunnerJNILib.DsMapAddString(jEvent_Key, "type", "ironSrc");
        RunnerJNILib.DsMapAddString(jEvent_Key, "event", "rewardShowFailed");
        RunnerJNILib.CreateAsynEventWithDSMap(jEvent_Key, EVENT_OTHER_SOCIAL);
    }

    /**
     * Invoked when the video ad was clicked.
     *
     * @param placement - the placement that was viewed
     */
    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        // Sends the same reward fields as rewardReceived, but unlike the other callbacks it writes
        // nothing to the log.
        int jEvent_Key;
        jEvent_Key = RunnerJNILib.jCreateDsMap(null, null, null);
        RunnerJNILib.DsMapAddString(jEvent_Key, "type", "ironSrc");
        RunnerJNILib.DsMapAddString(jEvent_Key, "event", "rewardClicked");
        RunnerJNILib.DsMapAddString(jEvent_Key, "reward", placement.getRewardName());
        RunnerJNILib.DsMapAddDouble(jEvent_Key, "amount", placement.getRewardAmount());
        RunnerJNILib.CreateAsynEventWithDSMap(jEvent_Key, EVENT_OTHER_SOCIAL);
    }
}
