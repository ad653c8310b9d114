// Stand-in for the second ad network, whose SDK no registry serves here: it logs a placeholder
// interstitial and reaches no network.
package com.rentenor.modsforminecraft.utils.adService;

import android.content.Context;
import android.util.Log;

public class Mobusi {

    public Mobusi(Context context) {
    }

    public void loadInterstitial() {
        Log.i("Mobusi", "placeholder interstitial shown");
    }
}
