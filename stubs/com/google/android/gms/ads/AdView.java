/* A plain stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only what NightAds calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** There is one size, and nothing is drawn, so the size changes nothing. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean loaded = !TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_AD_UNIT_ID);
                }
            }
        });
    }

    /** Drops the listener, so a load still under way tells nobody. */
    public void destroy() {
        adListener = new AdListener() { };
    }

    /** A tap on the banner opens the advertiser's page, which leaves the app and comes back. */
    @Override
    public boolean performClick() {
        super.performClick();
        adListener.onAdOpened();
        adListener.onAdLeftApplication();
        adListener.onAdClosed();
        return true;
    }
}
