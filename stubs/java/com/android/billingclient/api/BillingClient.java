// Stand-in for the Play Store's billing service, which no registry serves here: a store that
// answers unpaid and owns nothing. Only a test's own call to setSellsForTest makes it sell.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public static final int PURCHASED = 0;
    public static final int UNPAID = 1;

    private static boolean sells;
    private static final Set<String> owned = new HashSet<>();
    private boolean connected;

    public BillingClient(Context context) {
    }

    /**
     * For tests only: true makes every purchase complete; false forgets what was sold.
     */
    public static void setSellsForTest(boolean sell) {
        sells = sell;
        if (!sell) {
            owned.clear();
        }
    }

    public void startConnection() {
        connected = true;
    }

    public void endConnection() {
        connected = false;
    }

    public List<String> queryOwnedItems() {
        return connected ? new ArrayList<>(owned) : new ArrayList<String>();
    }

    public int purchase(String sku) {
        if (connected && sells) {
            owned.add(sku);
            return PURCHASED;
        }
        return UNPAID;
    }
}
