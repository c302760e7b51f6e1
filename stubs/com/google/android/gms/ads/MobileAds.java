package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Play services ads' MobileAds (not served here; no ad service is rebuilt).
 */
public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
