/*
 * Robolectric tests that build RunnerActivity, take the IronSourceAds extension it created, call
 * its ironSrc_* methods as the game script would, and check two outputs: the stubbed SDK's log
 * lines and the async events handed to the game. startActivity gives each test a fresh activity
 * and an empty log. events() idles the main looper so posted UI work runs, then pulls the event
 * payloads out of the "yoyo" log and clears the log. logs(tag) reads raw messages without
 * clearing, and banner() finds the banner as the content view's last child.
 */
package com.jalnovel.pocketroguelike;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.model.Placement;
import com.yoyogames.runner.RunnerJNILib;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Drives the extension that RunnerActivity created, as the game script does, and reads its events from the log. */
@RunWith(RobolectricTestRunner.class)
public class IronSourceAdsTest
{
    /**
     * Matches the line RunnerJNILib logs for event type 70. The map is a LinkedHashMap, so its
     * entries print in insertion order: "async event 70: {type=ironSrc, event=bannerLoaded}"
     * yields "bannerLoaded", and any extra keys added after "event" stay in the payload.
     */
    private static final String EVENT = "async event 70: {type=ironSrc, event=";
    private ActivityController<RunnerActivity> controller;
    private IronSourceAds ads;
    private ViewGroup content;

    @Before
    public void startActivity() {
        controller = Robolectric.buildActivity(RunnerActivity.class).setup();
        ads = controller.get().ironSourceAds;
        content = controller.get().findViewById(android.R.id.content);
        // setup() already resumed the activity, which logged "onResume" under the IronSource tag,
        // so that entry is cleared before the test starts counting log lines.
        ShadowLog.clear();
    }

    /** Runs the main looper as the UI thread would, then takes the events sent to the game since the last call. */
    private List<String> events() {
        // Idling runs work posted to the main looper, such as the stub's deferred restore of
        // rewarded video availability, before the log is read.
        shadowOf(getMainLooper()).idle();
        List<String> events = new ArrayList<>();
        for (String message : logs("yoyo")) {
            if (message.startsWith(EVENT)) {
                // Drops the prefix and the map's closing brace; "…event=rewardReceived,
                // reward=Virtual Item, amount=1.0}" becomes "rewardReceived, reward=Virtual Item,
                // amount=1.0".
                events.add(message.substring(EVENT.length(), message.length() - 1));
            }
        }
        // Clearing here means each call returns only the events since the previous one. It also
        // empties what logs() sees afterwards.
        ShadowLog.clear();
        return events;
    }

    private List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private IronSourceBannerLayout banner() {
        // With no children the index is -1, and ViewGroup.getChildAt returns null for an
        // out-of-range index, so the instanceof check yields null instead of throwing.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof IronSourceBannerLayout ? (IronSourceBannerLayout) last : null;
    }

    @Test
    public void appStartsRunnerUnlessItsLibraryFailed() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RunnerApplication);
        new RunnerApplication().onCreate();
        assertEquals(List.of("runner started"), logs("yoyo"));
        ShadowLog.clear();
        RunnerJNILib.ms_loadLibraryFailed = true;
        try {
            new RunnerApplication().onCreate();
        } finally {
            // Resets the static flag in finally so that a failing assertion cannot leave the
            // runner marked as failed for later tests.
            RunnerJNILib.ms_loadLibraryFailed = false;
        }
        assertFalse(logs("yoyo").contains("runner started"));
    }

    @Test
    public void activityHandsItsLifecycleToTheSdk() {
        controller.pause().resume();
        // The order shows that RunnerActivity forwards pause and then resume through the extension
        // to the SDK.
        assertEquals(List.of("onPause", "onResume"), logs("IronSource"));
    }

    @Test
    public void consentAndDebugAreTrueOnlyAboveOneHalf() {
        // The calls show the cut-off is strictly above 0.5: 1 and 0.51 give true, while 0.5 gives
        // false.
        ads.ironSrc_setConsent(1);
        ads.ironSrc_setConsent(0.5);
        ads.ironSrc_setDebug(0.51);
        ads.ironSrc_setDebug(0.5);
        assertEquals(List.of("consent: true", "consent: false", "adapters debug: true", "adapters debug: false"),
                logs("IronSource"));
    }

    @Test
    public void initSetsUserAndMakesRewardedVideoAvailable() {
        ads.ironSrc_init("app-key", "player-7");
        assertEquals(List.of("user id: player-7", "init with app key app-key"), logs("IronSource"));
        assertEquals(List.of("integration validated: stand-in SDK, no adapters"), logs("IntegrationHelper"));
        // The stub's init switches availability from false to true, and the extension turns that
        // change into this event.
        assertEquals(List.of("rewardAvailable"), events());
        assertEquals(1.0, ads.ironSrc_isRewardedVideoAvailable(), 0);
    }

    @Test
    public void onlyPositionOneAnchorsBannersToTheBottom() {
        ads.ironSrc_init("app-key", "player");
        // Discards the rewardAvailable event from init so the loop sees only banner events.
        events();
        // The position is cast to int, so 1.7 behaves like 1 and 2 like 0 unless it equals
        // BANNER_BOTTOM. The expected anchor is computed the same way.
        for (double position : new double[] {1, 1.7, 0, 2}) {
            ads.ironSrc_bannerDefaultPosition(position);
            ads.ironSrc_createBanner();
            boolean bottom = (int) position == IronSourceAds.BANNER_BOTTOM;
            String anchor = bottom ? "BOTTOM" : "TOP";
            assertEquals(List.of("Set banner default position to " + anchor, "Creating new banner view (" + anchor + ")"),
                    logs("yoyo"));
            events();
            assertEquals((int) position, ads.ironSrc_getBannerDefaultPosition(), 0);
            assertEquals(bottom ? Gravity.BOTTOM : Gravity.TOP, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
            // Removing the banner makes the next pass create a fresh view and log the "Creating
            // new banner view" line again.
            ads.ironSrc_removeBanner();
        }
    }

    @Test
    public void createBannerLoadsThenReloadsThenRestores() {
        ads.ironSrc_init("app-key", "player");
        events();
        int children = content.getChildCount();
        ads.ironSrc_createBanner();
        assertEquals(List.of("bannerLoaded"), events());
        IronSourceBannerLayout banner = banner();
        assertEquals(children + 1, content.getChildCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, banner.getLayoutParams().width);

        // A second create with a banner already present reloads it: it sends bannerLoaded again
        // but keeps the same view and the same child count.
        ads.ironSrc_createBanner();
        assertEquals(List.of("bannerLoaded"), events());
        assertSame(banner, banner());
        assertEquals(children + 1, content.getChildCount());

        ads.ironSrc_hideBanner();
        events();
        // Create on a hidden banner only makes it visible again, with no load and so no event.
        ads.ironSrc_createBanner();
        assertEquals(List.of(), events());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void bannerLoadFailsWithoutAGoodInit() {
        // An empty key leaves the stub uninitialised, so the banner's load reports failure.
        ads.ironSrc_init("", "player");
        ads.ironSrc_createBanner();
        assertEquals(List.of("bannerLoadFailed"), events());
    }

    @Test
    public void hideRestoreAndRemoveBanner() {
        ads.ironSrc_init("app-key", "player");
        ads.ironSrc_createBanner();
        events();
        IronSourceBannerLayout banner = banner();
        ads.ironSrc_hideBanner();
        events();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        ads.ironSrc_restoreBanner();
        events();
        assertEquals(View.VISIBLE, banner.getVisibility());
        ads.ironSrc_removeBanner();
        events();
        assertNull(banner());
        // After removal the stub's destroy has dropped the banner's listener, so a tap on the
        // detached view sends nothing.
        banner.performClick();
        assertEquals(List.of(), events());
    }

    @Test
    public void hideRestoreAndRemoveWithoutBanner() {
        ads.ironSrc_hideBanner();
        ads.ironSrc_restoreBanner();
        ads.ironSrc_removeBanner();
        // Idles directly instead of calling events(), which would clear the "yoyo" lines checked
        // next. Remove without a banner logs nothing.
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("No Banner Ad to hide", "No Banner Ad to restore"), logs("yoyo"));
    }

    @Test
    public void bannerRemovedWhileHiddenCanBeCreatedAgain() {
        ads.ironSrc_init("app-key", "player");
        ads.ironSrc_createBanner();
        events();
        ads.ironSrc_hideBanner();
        events();
        ads.ironSrc_removeBanner();
        events();
        // A banner removed while hidden must not leave the next banner invisible; the new one
        // loads and is shown.
        ads.ironSrc_createBanner();
        assertEquals(List.of("bannerLoaded"), events());
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void bannerSizeIsMeasuredPixelsOrZero() {
        assertEquals(0, ads.ironSrc_bannerWidth(), 0);
        assertEquals(0, ads.ironSrc_bannerHeight(), 0);
        ads.ironSrc_init("app-key", "player");
        ads.ironSrc_createBanner();
        events();
        // The banner is laid out MATCH_PARENT, so its measured width is the content width.
        assertEquals(content.getWidth(), ads.ironSrc_bannerWidth(), 0);
        float density = content.getResources().getDisplayMetrics().density;
        // Height is 50 dp in pixels: at density 2.625 that is 131.25, which rounds to 131.
        assertEquals(Math.round(50 * density), ads.ironSrc_bannerHeight(), 0);
    }

    @Test
    public void bannerTapReachesTheGame() {
        ads.ironSrc_init("app-key", "player");
        ads.ironSrc_createBanner();
        events();
        banner().performClick();
        assertEquals(List.of("bannerClicked", "bannerPresented", "bannerLeftApp"), events());
        // The click put the banner on the stub's left-app list. Resuming dismisses it once and
        // empties the list, so bannerDismissed arrives only here.
        controller.pause().resume();
        assertEquals(List.of("bannerDismissed"), events());
    }

    @Test
    public void rewardedVideoShowsRewardsAndComesBack() {
        ads.ironSrc_init("app-key", "player");
        events();
        ads.ironSrc_showRewardedVideo();
        // rewardUnavailable comes from the stub clearing availability after closing.
        // rewardAvailable comes from the restore it posted, which events() runs by idling the
        // looper.
        assertEquals(List.of("rewardOpened", "rewardStarted", "rewardEnded",
                "rewardReceived, reward=Virtual Item, amount=1.0", "rewardClosed", "rewardUnavailable", "rewardAvailable"),
                events());
        // Calls the extension's own listener callback directly, showing that the reward amount
        // reaches the game as a double (3 becomes 3.0).
        ads.onRewardedVideoAdClicked(new Placement("Gems", 3));
        assertEquals(List.of("rewardClicked, reward=Gems, amount=3.0"), events());
    }

    @Test
    public void rewardedVideoFailsToShowAfterInitWithEmptyKey() {
        ads.ironSrc_init("", "player");
        // With an uninitialised SDK availability stays false, read as 0.0, so showing fails
        // instead of playing.
        assertEquals(0.0, ads.ironSrc_isRewardedVideoAvailable(), 0);
        ads.ironSrc_showRewardedVideo();
        assertEquals(List.of("rewardShowFailed"), events());
    }
}
