/*
 * Stands in for StartAppAd of the StartApp ad SDK (com.startapp.android.publish), which no Maven
 * registry serves; a small replacement written from the app's callers. It shows no ad.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Ad SDK entry point the tools call after Done; here it does nothing.
 */
public class StartAppAd {

    public static void showAd(Context context) {
    }
}
