package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads AdListener (not served here): the ad events, ignored by default.
 */
public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
