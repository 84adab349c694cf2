/* A plain stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only what NightAds calls. */
package com.google.android.gms.ads;

public class AdRequest {
    /** The code a load reports when it has no ad unit ID to ask for. */
    static final int ERROR_CODE_NO_AD_UNIT_ID = 1;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
