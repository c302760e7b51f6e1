package com.google.android.gms.ads;

/**
 * Stand-in for Play services ads' AdListener (not served here; no ad service is rebuilt).
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
