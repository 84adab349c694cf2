/*
 * Runs the whole app under Robolectric and drives the NightAds plug-in the way the game's page
 * does. startApp fetches the bridge secret, and exec puts it into every prompt it sends through
 * the web view's chrome client. The plug-in's events come back as fireDocumentEvent URLs, which
 * RecordingWebView keeps in a static list and events() parses with EVENT.
 */
package org.apache.cordova.NightAds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.syroren.blocksmustfall.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** The app as it starts, with the game's part played through Cordova's PluginManager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NightAdsTest.RecordingWebView.class)
public class NightAdsTest {

    /** Keeps every URL the web view is asked to load: the document events come back that way. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so every shadow web view adds to the same list; startApp clears it so that
         * events() sees only the current test's loads.
         */
        static final List<String> urls = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            super.loadUrl(url);
            urls.add(url);
        }
    }

    /**
     * find() matches anywhere in a URL: for "fireDocumentEvent('onRequestConfigurationDone',
     * {'maxAdContentRating': 'T'})", group 1 is the name and group 2 is ", {'maxAdContentRating':
     * 'T'}"; without data, group 2 is empty.
     */
    private static final Pattern EVENT = Pattern.compile("fireDocumentEvent\\('(\\w+)'(.*)\\)");

    private ActivityController<MainActivity> controller;
    private SystemWebView webView;
    private NightAds nightAds;
    private String bridgeSecret;

    @Before
    public void startApp() {
        RecordingWebView.urls.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        webView = controller.get().findViewById(100);
        nightAds = (NightAds) webView.getCordovaWebView().getPluginManager().getPlugin("NightAds");
        // A gap_init prompt is answered with the bridge secret, which every later gap: prompt from
        // exec has to carry.
        bridgeSecret = prompt("", "gap_init:0");
    }

    @After
    public void endApp() {
        // Cordova's page-load timer would otherwise fire into a later test.
        if (!controller.get().isDestroyed()) {
            // initialAndLifeCycleHooksLog destroys the activity itself, so only an activity that
            // is still running is taken down here.
            controller.pause().stop().destroy();
        }
    }

    /** Asks Cordova's bridge as the launch page's cordova.js does, by a prompt, and returns the answer. */
    private String prompt(String message, String defaultValue) {
        // The result's callback does nothing: the answer is read with getStringResult as soon as
        // onJsPrompt returns.
        JsPromptResult result = new JsPromptResult(done -> { });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "file:///android_asset/www/index.html",
                message, defaultValue, result);
        return result.getStringResult();
    }

    /**
     * Sends an action as the game's cordova.exec does, runs what it posted to the UI thread, and returns
     * the plug-in results that the answer carries back to the game's callbacks.
     */
    private String exec(String action, Object... args) {
        // For exec("setID", "", "inter-1", "reward"), the message is ["","inter-1","reward"] and
        // the callback id is NightAdssetID, the form that the noSuchAction check looks for.
        String answer = prompt(new JSONArray(Arrays.asList(args)).toString(),
                "gap:[" + bridgeSecret + ",\"NightAds\",\"" + action + "\",\"NightAds" + action + "\"]");
        // Runs what the plug-in and the ad stubs posted to the UI thread, so their events are
        // already recorded when exec returns.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /** Waits, with a bound, for work that an action handed to Cordova's thread pool. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; each round idles the main looper so
        // that posts from the pool thread also run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The document events fired so far, each with what follows its name when it has data. */
    private List<String> events() {
        List<String> events = new ArrayList<>();
        for (String url : RecordingWebView.urls) {
            Matcher event = EVENT.matcher(url);
            if (event.find()) {
                events.add(event.group(1) + event.group(2));
            }
        }
        return events;
    }

    /** The birth date, as the game sends it, of a player who is this many years old on the given day. */
    private static String bornYearsBefore(Calendar day, int years) {
        // Calendar.MONTH counts from 0 and is sent as it is: 12 years on a day in year Y, month
        // index 5, day 9, gives {"year":Y-12,"month":5,"day":9}.
        return "{\"year\":" + (day.get(Calendar.YEAR) - years) + ",\"month\":" + day.get(Calendar.MONTH)
                + ",\"day\":" + day.get(Calendar.DAY_OF_MONTH) + "}";
    }

    private void setAge(Calendar day, int age) throws InterruptedException {
        // Earlier calls may already have fired events, so await waits for one event more than this
        // count.
        int fired = events().size();
        exec("setAgeAndInit", bornYearsBefore(day, age));
        await(() -> events().size() > fired);
    }

    @Test
    public void startLoadsNightAdsAndTheLaunchPage() {
        assertNotNull(nightAds);
        assertTrue(RecordingWebView.urls.contains("file:///android_asset/www/index.html"));
    }

    @Test
    public void setIdGivesTheBannerItsAdUnit() {
        // The first banner gets an empty ad unit, so its load fails; after the second setID, the
        // next banner loads, which gives the two events in that order.
        assertEquals("", exec("setID", "", "inter-1", "reward"));
        exec("createBannerView");
        exec("setID", "ca-app-pub-1/1", "inter-2", "reward");
        exec("createBannerView");
        assertEquals(Arrays.asList("onBannerFailedToLoad", "onBannerLoaded"), events());
        // NightAds has no such action, so Cordova answers with a failed result addressed to the
        // callback id that exec built.
        assertTrue(exec("noSuchAction").contains(" F07 NightAdsnoSuchAction "));
    }

    @Test
    public void setAgeAndInitRatesAdsByAge() throws InterruptedException {
        String[][] bands = {{"6", "G"}, {"7", "PG"}, {"12", "T"}, {"18", "MA"}};
        for (String[] band : bands) {
            setAge(Calendar.getInstance(), Integer.parseInt(band[0]));
            List<String> events = events();
            assertEquals("onRequestConfigurationDone, {'maxAdContentRating': '" + band[1] + "'}",
                    events.get(events.size() - 1));
            assertEquals(band[1], MobileAds.getRequestConfiguration().getMaxAdContentRating());
        }
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Someone born 18 years before tomorrow is still 17 today, so the rating stays T, not MA.
        setAge(tomorrow, 18);
        assertEquals("T", MobileAds.getRequestConfiguration().getMaxAdContentRating());
    }

    @Test
    public void setAgeAndInitRefusesEmptyAndFutureDates() {
        RequestConfiguration before = MobileAds.getRequestConfiguration();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        exec("setAgeAndInit", "");
        // Zero years before tomorrow is a birth date in the future.
        exec("setAgeAndInit", bornYearsBefore(tomorrow, 0));
        assertTrue(ShadowLog.getLogsForTag("PluginManager").stream()
                .anyMatch(item -> item.throwable instanceof IllegalArgumentException));
        assertSame(before, MobileAds.getRequestConfiguration());
        assertEquals(0, events().size());
    }

    @Test
    public void bannerShowsOverTheWebViewAndComesBackAfterRemove() {
        exec("showBanner");
        // getStatus gives an int, so it is compared with the enum's ordinal; without a banner
        // view, the show fails.
        assertEquals(PluginResult.Status.ERROR.ordinal(), nightAds.executeShowBannerAd().getStatus());
        exec("createBannerView");
        AdView banner = nightAds.BannerView;
        assertEquals(View.GONE, banner.getVisibility());

        exec("showBanner");
        ViewGroup overlay = (ViewGroup) banner.getParent();
        // The banner sits in an overlay that the web view's own parent holds alongside the web
        // view.
        assertSame(webView.getParent(), overlay.getParent());
        assertTrue(banner.isShown());
        exec("showBanner");
        // A second show adds no second copy, yet it still fires OnBannerShown again, as the events
        // below expect.
        assertEquals(1, overlay.getChildCount());

        exec("removeBanner");
        assertNull(banner.getParent());
        exec("showBanner");
        assertSame(overlay, banner.getParent());

        banner.performClick();
        assertEquals(Arrays.asList("onBannerLoaded", "OnBannerShown", "OnBannerShown",
                "onBannerOpened", "onBannerLeftApplication", "onBannerClosed"), events());
    }

    @Test
    public void interstitialIsShownOncePerLoad() throws InterruptedException {
        // Showing before any interstitial exists fires no event, and the third show fires none
        // either, since each load allows only one show.
        exec("showInterstitial");
        setAge(Calendar.getInstance(), 12);
        exec("createInterstitial");
        exec("showInterstitial");
        exec("showInterstitial");
        assertEquals(Arrays.asList("onRequestConfigurationDone, {'maxAdContentRating': 'T'}", "onInterLoaded",
                "onInterstitialShown", "onInterOpened", "onInterClosed"), events());
    }

    @Test
    public void rewardedAdEarnsTheRewardOncePerLoad() throws InterruptedException {
        // Both this show before creation and the show after the ad is used up fire
        // onRewardedAdFailedToShow; onRewardLoaded comes first because exec idles the load's post
        // straight away.
        exec("showRewardAd");
        exec("createRewarded");
        setAge(Calendar.getInstance(), 12);
        exec("showRewardAd");
        exec("showRewardAd");
        assertEquals(Arrays.asList("onRewardedAdFailedToShow", "onRewardLoaded",
                "onRequestConfigurationDone, {'maxAdContentRating': 'T'}", "onRewardedAdShown", "onRewardedAdOpened", "onUserEarnedReward",
                "onRewardedAdClosed", "onRewardedAdFailedToShow"), events());
    }

    @Test
    public void initialAndLifeCycleHooksLog() {
        exec("initial", "data");
        // A page start is what makes Cordova call the plug-ins' onReset.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "file:///android_asset/www/index.html", null);
        // The activity is destroyed here, so endApp skips it; the onStart line can only come from
        // setup() in startApp.
        controller.pause().resume().pause().stop().destroy();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("log")) {
            log.append(item.msg).append('\n');
        }
        for (String line : new String[] {"***INIT DATA[\"data\"]", "*** onStart", "*** onReset", "*** onPause",
                "*** onResume", "*** onDestroy"}) {
            assertTrue(line, log.toString().contains(line));
        }
    }
}
