/*
 * Connects a Cordova web app to the Google Mobile Ads SDK for banner, interstitial and rewarded
 * ads. Each action string that execute receives goes to a method, and most of them run on the UI
 * thread; results go back to JavaScript as document events fired through javascript: URLs, not
 * through the callback context. Per-format flags record whether an ad has loaded: create calls
 * skip loading while a flag is set, and showing an interstitial or rewarded ad clears its flag.
 * setID replaces the default ad unit IDs before ads are created. setAgeAndInit turns a birth date
 * into an age, and on a background thread it sets the SDK's global maximum content rating from
 * that age.
 */
package org.apache.cordova.NightAds;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Calendar;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NightAds extends CordovaPlugin  {

    /* Is Cordova version >= 4.0 */
    private static final boolean CORDOVA_4 = Integer.valueOf(CordovaWebView.CORDOVA_VERSION.split("\\.")[0]) >= 4;
    protected static NightAds instance = null;                                  // this plugin's instance

    private int year;
    private int month;
    private int day;
    /**
     * Container for the banner. executeShowBannerAd creates it on the first show, adds it once to
     * the web view's parent and reuses it for every later show.
     */
    private RelativeLayout adViewLayout = null;
    /**
     * Passed to each new AdView in createBanner.
     */
    private AdSize adSize = AdSize.SMART_BANNER;                                // banner size
    /**
     * Default ad unit IDs for the three formats. setID overwrites all three with values from
     * JavaScript.
     */
    private String bannerID = "ca-app-pub-3940256099942544/6300978111";
    private String interstitialID = "ca-app-pub-3940256099942544/1033173712";
    private InterstitialAd interstitialAd;
    private CallbackContext connectionCallbackContext = null;
    public AdView BannerView;
    private RewardedAd rewardedAd;
    private String rewardedID = "ca-app-pub-3940256099942544/5224354917";
    private org.json.JSONArray adsInitData;
    public String zmiana = " abc";
    /**
     * Set by onBannerLoaded. executeShowBannerAd will not attach the banner while this is false.
     */
    private boolean loadedBanner = false;
    private AdRequest bannerRequest;
    /**
     * Starts as the SDK's global configuration at construction. init replaces it with the
     * configuration it builds, so the create actions log the rating in force.
     */
    RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration();
    /**
     * Load flags. Each is set when its ad finishes loading and makes the matching create method
     * skip loading; the interstitial and rewarded flags are cleared when those ads are shown.
     */
    boolean isBannerLoaded =false;
    boolean isInterLoaded=false;
    boolean isRewardedLoaded=false;
    /**
     * One listener per format, each built with a label and this plugin. createBanner and
     * createInterstitialAd attach them.
     */
    private NightAdListener  bannerListener =new NightAdListener("BANNER",this);
    private NightAdListener  interstitialListener =new NightAdListener("INTERSTITIAL",this);
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        MobileAds.initialize(this.cordova.getActivity().getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

    }
    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("setID")) {
            setID(callbackContext,args);
        }else if (action.equals("setAgeAndInit")) {
            Log.d("log","***setAgeAndInit DATA"+args);
            // Runs on the calling thread. A missing or malformed birth date throws
            // IllegalArgumentException out of execute.
            initAge(args);
        }
        else if (action.equals("initial")) {

            // Only logs its arguments.
            Log.d("log","***INIT DATA"+args);

        }
        else if (action.equals("createBannerView")) {
            // AdView is a view, so it must be created and loaded on the UI thread.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createBanner();
                }
            });
        } else if (action.equals("createInterstitial")) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Until setAgeAndInit has finished its background work, requestConfiguration is
                    // the SDK's global configuration as the plugin found it.
                    Log.d("log",this+"    ***    "+requestConfiguration.getMaxAdContentRating()+
                            "   ***   "+requestConfiguration.getTagForChildDirectedTreatment()+
                    "   ***   "+requestConfiguration.getTagForUnderAgeOfConsent());
                    createInterstitialAd();
                }
            });

        } else if (action.equals("createRewarded")) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("log",this+"    ***    "+requestConfiguration.getMaxAdContentRating()+
                            "   ***   "+requestConfiguration.getTagForChildDirectedTreatment()+
                            "   ***   "+requestConfiguration.getTagForUnderAgeOfConsent());
                    loadRewardAd();
                }
            });

        } else if (action.equals("showInterstitial")) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // executeShowInterstitialAd posts to the UI thread again. Its null return
                    // value is discarded here.
                    executeShowInterstitialAd();
                }
            });

        } else if (action.equals("showBanner")) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The returned PluginResult is discarded, so the error for a missing banner
                    // only exists as a return value and never reaches JavaScript.
                    executeShowBannerAd();
                }
            });

        }else if (action.equals("showRewardAd")) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRewardAd();
                    Log.d("log","***reward java");
                }
            });
        } else if (action.equals("removeBanner")) {
            // Called directly because removeBanner posts its own work to the UI thread.
            removeBanner();
            Log.d("log","***remove java");
        } else {
            return false;
        }

        return true;
    }
    /**
     *     EVENTS
     */
    public void onBannerLoaded() {
        // Both flags are set. loadedBanner allows showing and isBannerLoaded stops createBanner
        // from loading again.
        loadedBanner = true;
        isBannerLoaded=true;
        webView.loadUrl("javascript:cordova.fireDocumentEvent('onBannerLoaded');");
    }
    /**
     * No flag changes on failure, so a later createBannerView builds and loads a new AdView.
     */
    public void onBannerFailedToLoad() {
        webView.loadUrl("javascript:cordova.fireDocumentEvent('onBannerFailedToLoad');");
    }
    public void onBannerOpened() {
        webView.loadUrl("javascript:cordova.fireDocumentEvent('onBannerOpened');");
    }
    public void onBannerLeftApplication(){ webView.loadUrl("javascript:cordova.fireDocumentEvent('onBannerLeftApplication');");}
    public void onBannerClosed() {
        webView.loadUrl("javascript:cordova.fireDocumentEvent('onBannerClosed');");
    }
    public void onInterLoaded() {
        // Cleared again in executeShowInterstitialAd after the ad is shown.
        isInterLoaded=true;
        webView.loadUrl("javascript:cordova.fireDocumentEvent('onInterLoaded');");
    }
    public void onInterFailedToLoad() {
        // The flag stays false, so a later createInterstitial retries the load.
        webView.loadUrl("javascript:cordova.fireDocumentEvent('onInterFailedToLoad');");
    }
    public void onInterOpened() {
        webView.loadUrl("javascript:cordova.fireDocumentEvent('onInterOpened');");
    }
    public void onInterLeftApplication(){ webView.loadUrl("javascript:cordova.fireDocumentEvent('onInterLeftApplication');");}
    public void onInterClosed() {
        webView.loadUrl("javascript:cordova.fireDocumentEvent('onInterClosed');");
    }

    /**
     * AD SHOWING
     */


    public void createBanner() {
        // isBannerLoaded is never reset anywhere in this class. After one successful load, every
        // later call only logs, and the same AdView is reused.
        if(!isBannerLoaded) {
            // Each call made before a load finishes builds a new AdView and replaces the one held
            // in the field.
            BannerView = new AdView(this.cordova.getActivity());
            BannerView.setAdSize(adSize);
            BannerView.setAdUnitId(bannerID);
            BannerView.setAdListener(bannerListener);
            // Kept hidden while it loads. executeShowBannerAd makes it visible when it attaches
            // it.
            BannerView.setVisibility(View.GONE);
            bannerRequest = new AdRequest.Builder().build();
            BannerView.loadAd(bannerRequest);
            Log.d("log",this+"*** createBanner *** " );
            
        }else{
            Log.d("log",this+"*** Banner is loaded *** " );
        }
    }

    protected PluginResult executeShowBannerAd() {
        if (BannerView == null)
        {
            return new PluginResult(PluginResult.Status.ERROR, this+"    ***    "+"adView is null, call createBannerView first.");
        }
        else if (BannerView.isShown() ||loadedBanner ==false)
        {
            Log.d("log",  "Cant show new banner becouse currently banner is showing");
            return null;
        }else {

            // Show the advert
            RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The container covers the whole parent so that the banner can be laid out inside it
            // over the web content.
            if (adViewLayout == null) {

                adViewLayout = new RelativeLayout(this.cordova.getActivity());
                RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                // CORDOVA_4 holds the major version from CORDOVA_VERSION, for example "4.1.1"
                // gives 4. From version 4 the web view is not itself a View, so its view's parent
                // gets the container; before that, the web view is a ViewGroup and takes the
                // container directly.
                if (CORDOVA_4) {
                    ((ViewGroup) this.webView.getView().getParent()).addView(adViewLayout, parentParams);
                } else {
                    ((ViewGroup) this.webView).addView(adViewLayout, parentParams);
                }
            }

            // removeBanner only detaches the banner, so the same loaded AdView can be attached
            // here again.
            adViewLayout.addView(BannerView, params);
            // Draws the container above the web view, which is its sibling in the same parent.
            adViewLayout.bringToFront();
            BannerView.setVisibility(View.VISIBLE);
            webView.loadUrl("javascript:cordova.fireDocumentEvent('OnBannerShown');");


            Log.d("log",this+"*** executeShowBannerAd *** ");
            return null;
        }

    }

    /**
     * Detaches the banner without destroying it or clearing loadedBanner, so a later showBanner
     * attaches the same ad again.
     */
    public PluginResult removeBanner(){
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BannerView != null){
                    ViewGroup parentViewGroup = (ViewGroup) BannerView.getParent();
                    if (parentViewGroup != null) {
                        parentViewGroup.removeView(BannerView);
                        Log.d("log",this+"*** BannerRemoved");
                    }
                }else{
                    Log.d("log","*** BannerView is null and it can`t be destroyed");
                }

            }
        });
        return null;
    }

    private void createInterstitialAd() {
        // Same rule as the banner. While a loaded interstitial has not been shown, a new one is
        // not requested.
        if(!isInterLoaded) {
            interstitialAd = new InterstitialAd(this.cordova.getActivity());
            interstitialAd.setAdUnitId(interstitialID);
            interstitialAd.setAdListener(interstitialListener);
            AdRequest ad = new AdRequest.Builder().build();
            interstitialAd.loadAd(ad);

        }else{
            Log.d("log",this+"*** Inter is loaded *** " );
        }
    }

    protected PluginResult executeShowInterstitialAd() {
        // Already on the UI thread when called from execute, so this runs on a later pass of the
        // UI loop.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad exists but has not loaded, neither branch runs, and no event tells
                // JavaScript the show failed.
                if(interstitialAd == null) {
                    Log.d("log",this+"*** Ad fail to load *** " );
                }else if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // A shown interstitial cannot be shown again. Clearing the flag lets
                    // createInterstitial request a fresh one.
                    isInterLoaded = false;
                    webView.loadUrl("javascript:cordova.fireDocumentEvent('onInterstitialShown');");
                }
            }
        });
        return null;
    }

    /**
     * REWARD ADS
     */
    private void loadRewardAd() {
        if(!isRewardedLoaded) {

            // A new RewardedAd object is made for each load and replaces the previous one.
            rewardedAd = new RewardedAd(this.cordova.getActivity(),
                    rewardedID);
            // Only success is handled. A failed load fires no event and leaves the flag false, so
            // createRewarded can retry.
            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    // Ad successfully loaded.
                    Log.d("log",this+"*** Ad successfully loaded *** " );
                    isRewardedLoaded = true;

                    webView.loadUrl("javascript:cordova.fireDocumentEvent('onRewardLoaded');");

                }
            };
            rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        }else{
            Log.d("log",this+"*** Reward is loaded *** " );
        }
    }

    /**
     * Each path fires an event: the ad is shown, or onRewardedAdFailedToShow fires when the ad is
     * missing or not loaded yet.
     */
    protected void showRewardAd(){
        if (null != rewardedAd)
        {
            if (rewardedAd.isLoaded()) {
                 RewardedAdCallback adCallback = new RewardedAdCallback() {
                    @Override
                    public void onUserEarnedReward(RewardItem reward) {
                        // User earned reward.
                        webView.loadUrl("javascript:cordova.fireDocumentEvent('onUserEarnedReward');");
                        Log.d("log",this+"*** onUserEarnedReward");

                    }

                     @Override
                     public void onRewardedAdOpened() {
                         super.onRewardedAdOpened();
                         webView.loadUrl("javascript:cordova.fireDocumentEvent('onRewardedAdOpened');");
                         Log.d("log",this+"*** onRewardedAdOpened");
                     }

                     @Override
                     public void onRewardedAdClosed() {
                         super.onRewardedAdClosed();
                         webView.loadUrl("javascript:cordova.fireDocumentEvent('onRewardedAdClosed');");
                         Log.d("log",this+"*** onRewardedAdClosed");
                     }

                     @Override
                     public void onRewardedAdFailedToShow(AdError adError) {
                         super.onRewardedAdFailedToShow(adError);
                         webView.loadUrl("javascript:cordova.fireDocumentEvent('onRewardedAdFailedToShow');");
                         Log.d("log",this+"*** onRewardedAdFailedToShow");
                     }
                 };
                // onRewardedAdShown fires straight after show is called, before the SDK callbacks
                // above run. Clearing the flag lets createRewarded load the next ad.
                rewardedAd.show(cordova.getActivity(), adCallback);
                isRewardedLoaded=false;
                webView.loadUrl("javascript:cordova.fireDocumentEvent('onRewardedAdShown');");
                Log.d("log",this+"*** reward java2");
            }
            else {
                Log.d("log",this+"*** fail to show");
                // Uses the same event name as the SDK's own show failure, so JavaScript handles
                // one failure event for all cases.
                webView.loadUrl("javascript:cordova.fireDocumentEvent('onRewardedAdFailedToShow');");
            }
        }
        else
        {
            webView.loadUrl("javascript:cordova.fireDocumentEvent('onRewardedAdFailedToShow');");
            Log.d("log","null == rewardedAd");
        }
    }

    /**
     * CORDOVA LIFECYCLE
     */
    public void onDestroy() {
        // The banner's resources are released before the plugin itself is torn down.
        if (BannerView != null) {
            BannerView.destroy();
        }
        super.onDestroy();
        Log.d("log",this+"*** onDestroy");
    }

    public void onStart() {
        super.onStart();
        Log.d("log",this+"*** onStart");
    }

    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        Log.d("log",this+"*** onResume");
    }

    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        Log.d("log",this+"*** onPause");
    }

    public void onReset() {
        super.onReset();
        Log.d("log",this+"*** onReset");
    }


    /**
     * OTHERS
     */
    public void initAge(JSONArray datastring)   {
        Calendar born = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        try {

                Log.d("log","*** NIGHTADS data.getString : " + datastring.getString(0));
                String jsonstr =datastring.getString(0);
                // The string is parsed before the emptiness check below, so an empty string throws
                // here as a JSONException.
                JSONObject jsonObject = new JSONObject(jsonstr);
                if(TextUtils.isEmpty(datastring.getString(0))){
                    Log.d("log","*** NIGHTADS initAge empty: ");

                }else {
                    Log.d("log","*** NIGHTADS data.getString NOT NULL: ");
                    Integer birthYear = jsonObject.getInt("year");
                    Integer birthMonth = jsonObject.getInt("month");
                    Integer birthDay = jsonObject.getInt("day");

                    // Calendar months start at zero, so month 5 means June. The hour, minutes and
                    // seconds keep the current time of day from getInstance.
                    born.set(birthYear,birthMonth,birthDay);
                    now.setTime(now.getTime());
                    // Makes Calendar recompute its fields from the values set. An out-of-range
                    // day, such as 31 in a 30-day month, rolls into the next month before the
                    // comparisons below.
                    born.getTime();

                    // A birth date after the current moment is rejected before any age is
                    // computed.
                    if (born.after(now)) {
                        throw new IllegalArgumentException("Can't be born in the future");
                    }
                    Log.d("log", "*** NIGHTADS born.get(Calendar.YEAR) : " + born.get(Calendar.YEAR));
                    Log.d("log", "*** NIGHTADS now.get(Calendar.YEAR) : " + now.get(Calendar.YEAR));
                    int yearDiff = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
                    // This subtracts one year if this year's birthday is still ahead. Month and day
                    // are compared, as a day of the year shifts by one after February in leap years.
                    // For example, a birthday on 1 June, today 1 March and a year difference of 15
                    // give an age of 14.
                    if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                            < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
                        yearDiff--;
                    }
                    Log.d("log", "*** NIGHTADS age: " + yearDiff);
                    // The age is only passed to init here. An empty input never reaches init, and
                    // the rating is left unchanged.
                    init(yearDiff);
                }


        } catch (JSONException e) {
            throw new IllegalArgumentException("Can't read the birth date", e);
        }



    }
    /**
     * Maps the age to a rating: under 7 is G, 7 to 11 is PG, 12 to 17 is T and 18 or more is MA.
     * For example, age 14 gives T, and a negative age stays G. This work runs on Cordova's thread
     * pool, not the UI thread.
     */
    private void init(final int age) {


        cordova.getThreadPool().execute(new Runnable() {
            public void run() {

                String ageCont = "G";
                //G
                if(age<7) {
                }
                //PG
                else if (age >= 7 && age < 12) {
                    ageCont = "PG";
                }
                //T
                else if (age >= 12 && age < 18) {
                    ageCont = "T";
                }
                //MA
                else if (age >=18) {
                    ageCont = "MA";
                }
                Log.d("log", "*** NIGHTADS age cont: " +ageCont);

                // toBuilder copies the current global settings, such as the child-directed and
                // under-age tags, so only the maximum content rating changes.
                requestConfiguration
                        = MobileAds.getRequestConfiguration().toBuilder()
                        .setMaxAdContentRating(ageCont)
                        .build();

                // The global configuration covers ad requests made after this call. Create actions
                // handled before it use the earlier rating.
                MobileAds.setRequestConfiguration(requestConfiguration);
                // This runs on a background thread, so the event is posted through goToUrl, which
                // loads it on the UI thread. The event passes the chosen rating to JavaScript.
                goToUrl("javascript:cordova.fireDocumentEvent('onRequestConfigurationDone', {'maxAdContentRating': '"+requestConfiguration.getMaxAdContentRating()+"'})");

                Log.d("log",this+"    ***    "+requestConfiguration.getMaxAdContentRating()+
                        "   ***   "+requestConfiguration.getTagForChildDirectedTreatment()+
                        "   ***   "+requestConfiguration.getTagForUnderAgeOfConsent());
                Log.d("log", "*** initialized *** ");

            }

        });
    }

    /**
     * SETUP
     */

    private void setID(CallbackContext callbackContext, JSONArray data) {
        // The IDs are assigned on the UI thread, where the create actions read them, so a create
        // action sent after setID uses the new IDs. If the array is too short, the IDs read before
        // the failing index keep their new values.
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    bannerID = data.getString(0);
                    interstitialID =data.getString(1);
                    rewardedID = data.getString(2);
                    Log.d("log",this+"    ***    "+bannerID+" ; "+interstitialID+" ; "+rewardedID);
                } catch (JSONException e) {
                    // On failure the error is only printed. No event or callback result tells
                    // JavaScript that the IDs were not all set.
                    e.printStackTrace();
                }
            }

        });}



    /**
     * Lets background threads such as init's fire JavaScript events, since the web view must be
     * used on the UI thread.
     */
    public void goToUrl(final String url) {
        cordova.getActivity().runOnUiThread(new Runnable() {

            public void run() {
                webView.loadUrl(url);
            }
        });
    }




}
