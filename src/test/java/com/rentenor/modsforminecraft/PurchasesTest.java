/*
 * Runs the purchase dialogs against the test billing client and a server for DownloadsServer.ROOT.
 * Each buy goes through the latest AlertDialog's positive button. BillingClient.setSellsForTest
 * decides whether the store completes the sale, and AppRule turns it back off after every test.
 * The checks read saved preferences and restart MainActivity to see what each purchase unlocks: no
 * ad button and no ad on back, search, and installing a premium map.
 */
package com.rentenor.modsforminecraft;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.billingclient.api.BillingClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import example.downloads.DownloadsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    @Rule
    public AppRule app = new AppRule(DownloadsServer.ROOT);

    @Test
    public void unpaidBuySavesNothing() throws Exception {
        MainActivity activity = AppRule.startMain();
        AppRule.click(activity.findViewById(R.id.btnDeletePubli));
        assertEquals(activity.getString(R.string.buy_no_ads), MainScreenTest.message(ShadowDialog.getLatestDialog()));
        // With the store left unpaid, the positive button ends in the not-paid toast.
        buy();
        assertEquals(activity.getString(R.string.purchase_not_paid), ShadowToast.getTextOfLatestToast());
        // A fresh start still shows the button, so nothing was saved.
        assertEquals(View.VISIBLE, AppRule.startMain().findViewById(R.id.btnDeletePubli).getVisibility());
    }

    @Test
    public void boughtNoAdsRemovesTheButtonAndTheInterstitial() throws Exception {
        BillingClient.setSellsForTest(true);
        // Opens the no-ads dialog on a first activity used only for the purchase.
        AppRule.click(AppRule.startMain().findViewById(R.id.btnDeletePubli));
        buy();
        assertEquals(1, prefs("EstadoBanner").getInt("BannerComprado", 0));
        // What the store owns is saved again at the next start.
        prefs("EstadoBanner").edit().clear().commit();

        MainActivity activity = AppRule.startMain();
        assertEquals(View.GONE, activity.findViewById(R.id.btnDeletePubli).getVisibility());
        // The button stays hidden on the map detail screen as well.
        openMap(activity, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.btnDeletePubli).getVisibility());
        // Logs are cleared so only the back press counts; no entry under the AbMod tag means no ad
        // step ran on the way back.
        ShadowLog.clear();
        AppRule.click(activity.findViewById(R.id.ibtn_back));
        assertTrue(ShadowLog.getLogsForTag("AbMod").isEmpty());
    }

    @Test
    public void theFullVersionOpensSearchAndPremiumInstalls() throws Exception {
        BillingClient.setSellsForTest(true);
        // Touching search without the full version opens the purchase dialog that buy() accepts.
        AppRule.touch(AppRule.startMain().findViewById(R.id.ibtn_serach));
        buy();
        ShadowDialog.reset();

        MainActivity activity = AppRule.startMain();
        AppRule.touch(activity.findViewById(R.id.ibtn_serach));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_search).getVisibility());
        File worlds = AppRule.worlds();
        // The worlds folder must exist, or installing stops with the not-installed toast, as
        // DetailTest checks.
        worlds.mkdirs();
        openMap(activity, 4);
        AppRule.click(activity.findViewById(R.id.btn_install_map));
        // Unpacking runs in the background, so the world file is polled for up to 5 seconds.
        assertTrue(AppRule.waitFor(5000, () -> new File(worlds, "temple/levelname.txt").exists()));
    }

    /**
     * Accepts the latest dialog, then gives the purchase callback 100 ms of looper time.
     */
    private static void buy() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.waitFor(100, null);
    }

    private static android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Clicks the row at a list position, not an item id, and waits 600 ms for the detail screen.
     */
    private static void openMap(MainActivity activity, int position) throws Exception {
        AppRule.click(AppRule.row((RecyclerView) activity.findViewById(R.id.rv_fragment02), position));
        AppRule.waitFor(600, null);
    }
}
