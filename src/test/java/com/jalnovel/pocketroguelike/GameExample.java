package com.jalnovel.pocketroguelike;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its manifest and RunnerActivity, then plays the game script's part on the
 * extension the activity created, printing the log so that each async event to the game shows.
 * Run it with: mvn -B -q test -Dtest=GameExample -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample
{
    @Test
    public void play() {
        RunnerActivity activity = Robolectric.buildActivity(RunnerActivity.class).setup().get();
        IronSourceAds ads = activity.ironSourceAds;
        ads.ironSrc_setConsent(1);
        ads.ironSrc_setDebug(0);
        ads.ironSrc_init("example-app-key", "player-1");
        ads.ironSrc_bannerDefaultPosition(0);
        System.out.println("banner position: " + ads.ironSrc_getBannerDefaultPosition());
        ads.ironSrc_createBanner();
        uiThread();
        ads.ironSrc_hideBanner();
        uiThread();
        ads.ironSrc_restoreBanner();
        uiThread();
        System.out.println("banner size: " + ads.ironSrc_bannerWidth() + "x" + ads.ironSrc_bannerHeight());
        ads.ironSrc_removeBanner();
        uiThread();
        System.out.println("rewarded video available: " + ads.ironSrc_isRewardedVideoAvailable());
        ads.ironSrc_showRewardedVideo();
        uiThread();
    }

    /** Runs what the extension posted, as the UI thread would. */
    private static void uiThread() {
        shadowOf(getMainLooper()).idle();
    }
}
