/* A plain stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only what NightAds calls. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** There is no ad server: a load succeeds when the ad unit ID is set; a failed one calls nothing. */
    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A loaded ad is watched to its end, which earns the reward, and is used up. */
    public void show(Activity activity, final RewardedAdCallback callback) {
        final boolean shown = loaded;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shown) {
                    callback.onRewardedAdOpened();
                    callback.onUserEarnedReward(new RewardItem());
                    callback.onRewardedAdClosed();
                } else {
                    callback.onRewardedAdFailedToShow(new AdError());
                }
            }
        });
    }
}
