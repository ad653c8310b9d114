// Stand-in for the ad network's interstitials, whose SDK no registry serves here: it logs a
// placeholder interstitial and reaches no network.
package com.rentenor.modsforminecraft.utils.adService;

import android.content.Context;
import android.util.Log;

public class AbMod {

    private static final String TAG = "AbMod";
    private boolean loaded;

    public AbMod(Context context) {
    }

    public void launchInterstitial() {
        Log.i(TAG, "interstitial requested");
    }

    public void loadInterstitial() {
        loaded = true;
        Log.i(TAG, "placeholder interstitial loaded");
    }

    public void showAdInterstitial() {
        if (loaded) {
            Log.i(TAG, "placeholder interstitial shown");
        }
    }
}
