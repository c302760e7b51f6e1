package com.google.android.gms.ads;

/**
 * Stand-in for Play services ads' AdRequest (not served here; no ad service is rebuilt).
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
