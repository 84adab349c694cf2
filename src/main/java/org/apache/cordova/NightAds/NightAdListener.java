/*
 * Passes each ad SDK callback on to the matching banner or interstitial method of the NightAds
 * plug-in, choosing between the two once, at construction, from the ad type string.
 */
package org.apache.cordova.NightAds;

import com.google.android.gms.ads.AdListener;

/**
 * Hands the SDK's callbacks for one ad ("BANNER" or "INTERSTITIAL") on to the plugin's events.
 */
public class NightAdListener extends AdListener {

    private final boolean banner;
    private final NightAds plugin;

    public NightAdListener(String adType, NightAds plugin) {
        // Only the exact string "BANNER" selects the banner methods; any other type,
        // "INTERSTITIAL" included, goes to the interstitial ones, and a null type throws here.
        this.banner = adType.equals("BANNER");
        this.plugin = plugin;
    }

    @Override
    public void onAdLoaded() {
        if (banner) plugin.onBannerLoaded(); else plugin.onInterLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (banner) plugin.onBannerFailedToLoad(); else plugin.onInterFailedToLoad();
    }

    @Override
    public void onAdOpened() {
        if (banner) plugin.onBannerOpened(); else plugin.onInterOpened();
    }

    @Override
    public void onAdLeftApplication() {
        if (banner) plugin.onBannerLeftApplication(); else plugin.onInterLeftApplication();
    }

    @Override
    public void onAdClosed() {
        if (banner) plugin.onBannerClosed(); else plugin.onInterClosed();
    }
}
