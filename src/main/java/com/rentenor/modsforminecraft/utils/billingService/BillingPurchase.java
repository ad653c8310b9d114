/*
 * Sells two in-app items and records each owned one as an int flag in preferences. The constructor
 * connects to the store and at once writes the flag for every item the store reports as owned. The
 * dialog methods ask the user to confirm, try the purchase, and on success write the same flag,
 * log an analytics event and show a toast. stopConnectionService ends the connection the
 * constructor opened.
 */
package com.rentenor.modsforminecraft.utils.billingService;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rentenor.modsforminecraft.R;
import com.rentenor.modsforminecraft.utils.notifications.Toast;
import com.rentenor.modsforminecraft.utils.shadesPreferences.ShadesPreferencesControl;

/**
 * Sells the "no ads" and "full version" items through the store, and saves what was bought:
 * EstadoBanner/BannerComprado and EstadoFullVersion/FullVersionComprado are 1 once bought.
 */
public class BillingPurchase {

    public static final String SKU_NO_ADS = "no_ads";
    public static final String SKU_FULL_VERSION = "full_version";

    Activity activity;
    Context context;
    FirebaseAnalytics firebaseAnalytics;
    ShadesPreferencesControl shadesPreferencesControl;
    BillingClient billingClient;

    /**
     * Connects to the store and saves as bought the items it says are owned.
     */
    public BillingPurchase(Activity activity, Context context, FirebaseAnalytics firebaseAnalytics) {
        this.activity = activity;
        this.context = context;
        this.firebaseAnalytics = firebaseAnalytics;
        shadesPreferencesControl = new ShadesPreferencesControl(context);
        billingClient = new BillingClient(context);
        // The connection is started before the owned items are queried.
        billingClient.startConnection();
        // saveBought ignores any owned item that matches neither SKU.
        for (String sku : billingClient.queryOwnedItems()) {
            saveBought(sku);
        }
    }

    public void dialogBuyNoAds() {
        dialogBuy(SKU_NO_ADS, R.string.buy_no_ads);
    }

    public void dialogBuyFullVersion() {
        dialogBuy(SKU_FULL_VERSION, R.string.buy_full_version);
    }

    public void stopConnectionService() {
        billingClient.endConnection();
    }

    /**
     * Buy asks the store to sell the item; only a completed purchase saves it.
     */
    private void dialogBuy(final String sku, int message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any result other than PURCHASED counts as not paid, and nothing is
                        // saved.
                        if (billingClient.purchase(sku) == BillingClient.PURCHASED) {
                            saveBought(sku);
                            Bundle params = new Bundle();
                            params.putString("item_id", sku);
                            // Logged as a "purchase" event whose item_id is the SKU.
                            firebaseAnalytics.logEvent("purchase", params);
                            new Toast(context).addToast(context.getString(R.string.purchase_done));
                        } else {
                            new Toast(context).addToast(context.getString(R.string.purchase_not_paid));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void saveBought(String sku) {
        // Only ever writes 1; nothing here sets a flag back to 0, so a bought item stays recorded.
        if (SKU_NO_ADS.equals(sku)) {
            shadesPreferencesControl.ShadesWriteInt("EstadoBanner", "BannerComprado", 1);
        } else if (SKU_FULL_VERSION.equals(sku)) {
            shadesPreferencesControl.ShadesWriteInt("EstadoFullVersion", "FullVersionComprado", 1);
        }
    }
}
