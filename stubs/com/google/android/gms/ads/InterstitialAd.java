package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Play services ads' InterstitialAd (not served here; no ad service is rebuilt):
 * loading marks the ad loaded at once, and showing it closes it at once.
 */
public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        // Synchronous here; the real ad loads asynchronously.
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        listener.onAdClosed();
    }
}
