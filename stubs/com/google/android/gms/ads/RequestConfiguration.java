/* A plain stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only what NightAds calls. */
package com.google.android.gms.ads;

public class RequestConfiguration {
    private final String maxAdContentRating;
    private final int tagForChildDirectedTreatment;
    private final int tagForUnderAgeOfConsent;

    RequestConfiguration(String maxAdContentRating, int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent) {
        this.maxAdContentRating = maxAdContentRating;
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public String getMaxAdContentRating() {
        return maxAdContentRating;
    }

    public int getTagForChildDirectedTreatment() {
        return tagForChildDirectedTreatment;
    }

    public int getTagForUnderAgeOfConsent() {
        return tagForUnderAgeOfConsent;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Unlike the SDK's builder, which has a public constructor and setters for both tags, this
     * stub's is built only from a configuration and sets only the rating.
     */
    public static class Builder {
        private String maxAdContentRating;
        private final int tagForChildDirectedTreatment;
        private final int tagForUnderAgeOfConsent;

        Builder(RequestConfiguration from) {
            maxAdContentRating = from.maxAdContentRating;
            tagForChildDirectedTreatment = from.tagForChildDirectedTreatment;
            tagForUnderAgeOfConsent = from.tagForUnderAgeOfConsent;
        }

        public Builder setMaxAdContentRating(String maxAdContentRating) {
            this.maxAdContentRating = maxAdContentRating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(maxAdContentRating, tagForChildDirectedTreatment, tagForUnderAgeOfConsent);
        }
    }
}
