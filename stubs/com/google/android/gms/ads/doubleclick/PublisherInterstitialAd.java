package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for the Mobile Ads interstitial (not served here): an ad network that has no ad to
 * serve. Each load reports "no fill" to the listener a second later (the network's answer), on
 * the main thread; show() shows nothing.
 */
public final class PublisherInterstitialAd {

    private static final String TAG = "PublisherInterstitial";

    private String adUnitId;
    private AdListener adListener;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "No ad for " + adUnitId);
                if (adListener != null) adListener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NO_FILL);
            }
        }, 1000);
    }

    public void show() {
        Log.i(TAG, "No ad loaded; nothing to show");
    }
}
