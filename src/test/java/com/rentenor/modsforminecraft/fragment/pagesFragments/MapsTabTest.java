/*
 * Exercises the maps tab in Robolectric: loading the list, pull to refresh, failure toasts, the
 * column count per orientation, search, the tag menu, opening details and the rating prompt. The
 * helpers read the list rv_fragment02 and its row count, and main waits until all seven maps are
 * listed. Other helpers read the detail name, tap rows and wait for the no_connection toast. Some
 * tests write preferences before the screen starts, because the app reads them when loading.
 */
package com.rentenor.modsforminecraft.fragment.pagesFragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.*;
import android.view.View;
import android.widget.*;

import com.rentenor.modsforminecraft.AppRule;
import com.rentenor.modsforminecraft.MainActivity;
import com.rentenor.modsforminecraft.R;
import com.rentenor.modsforminecraft.kissrater.KissRateActivity;

import org.junit.*;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import example.downloads.DownloadsServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapsTabTest {

    /**
     * The method name picks the root: the two tests whose names start with "down" get null, so no
     * maps answer arrives, and the rest get ROOT.
     */
    @Rule
    public TestRule app = (base, d) -> new AppRule(d.getMethodName().startsWith("down") ? null : DownloadsServer.ROOT).apply(base, d);

    private static RecyclerView rv(Activity a) {
        return (RecyclerView) a.findViewById(R.id.rv_fragment02);
    }

    private static int rows(Activity a) {
        RecyclerView.Adapter ad = rv(a).getAdapter();
        // Before the first answer there is no adapter, which counts as zero rows, so waits and the
        // down tests can poll early.
        return ad == null ? 0 : ad.getItemCount();
    }

    private static MainActivity main() throws Exception {
        MainActivity a = AppRule.startMain();
        // Seven is the number of maps under ROOT; up to 5 s is allowed for the request.
        assertTrue(AppRule.waitFor(5000, () -> rows(a) == 7));
        return a;
    }

    private static String name(Activity a) {
        TextView t = (TextView) a.findViewById(R.id.tv_name);
        // A missing tv_name gives null, which the tests read as no detail on screen.
        return t == null ? null : t.getText().toString();
    }

    private static void tap(Activity a, int pos) throws Exception {
        AppRule.click(AppRule.row(rv(a), pos));
    }

    private static boolean toasted() throws Exception {
        String msg = RuntimeEnvironment.getApplication().getString(R.string.no_connection);
        // Only the latest toast is compared, so one left from earlier in the same test would
        // satisfy this; the down test resets toasts for that reason.
        return AppRule.waitFor(5000, () -> msg.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsEveryMapAndTheUpdateHour() throws Exception {
        MainActivity a = main();
        String hour = ((TextView) a.findViewById(R.id.tv_hour_update)).getText().toString();
        // The label is the tv_update text, a space, then the hour.
        assertTrue(hour.startsWith(a.getString(R.string.tv_update) + " "));
    }

    @Test
    public void pullToRefreshLoadsTheListAgain() throws Exception {
        MainActivity a = main();
        SwipeRefreshLayout srl = (SwipeRefreshLayout) a.findViewById(R.id.swipeRefreshLayout);
        Object before = rv(a).getAdapter();
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        AppRule.waitFor(100, null);
        // A new adapter instance with seven rows shows the list was loaded again, and the spinner
        // must be off afterwards.
        assertNotSame(before, rv(a).getAdapter());
        assertEquals(7, rows(a));
        assertFalse(srl.isRefreshing());
    }

    @Test
    public void downServerOrBadAnswerShowsNoConnection() throws Exception {
        // With no server, the screen stays open with its tabs, shows the toast and lists nothing.
        MainActivity a = AppRule.startMain();
        assertTrue(toasted());
        assertFalse(a.isFinishing());
        assertTrue(a.findViewById(R.id.tabLayout).isShown());
        assertEquals(0, rows(a));

        // A temporary root holding maps.json at the path the app requests, served by a fresh
        // server for the second half.
        File dir = Files.createTempDirectory("maps").toFile(), json = new File(dir, "MapsMC/android/json/maps.json");
        json.getParentFile().mkdirs();
        // the second map lacks the required name
        Files.write(json.toPath(), "[{\"id\":1,\"name\":\"A\",\"tag\":\"x\"},{\"id\":2,\"tag\":\"x\"}]".getBytes());
        // DownloadsServer binds port 443; stopping it in finally frees the port for later tests
        // even when an assertion fails.
        DownloadsServer server = DownloadsServer.start(dir);
        try {
            // Clears the toast from the first half so toasted() must see a new one.
            ShadowToast.reset();
            MainActivity b = AppRule.startMain();
            assertTrue(toasted());
            // One map is valid yet no rows show: a single map without a name rejects the whole
            // answer.
            assertEquals(0, rows(b));
        } finally {
            server.stop();
        }
    }

    @Test
    public void downServerAnswersAfterTheScreenIsGone() throws Exception {
        // takes the connection and never answers until the screen is gone
        try (ServerSocket hold = new ServerSocket(443, 5, InetAddress.getByName("127.0.0.1"))) {
            // The screen is destroyed inside the try, so closing the socket makes the pending
            // request fail only after the activity is gone.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        AppRule.waitFor(1000, null);
        // A second lets that failure arrive; a destroyed screen must show no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void landscapeShowsTwoColumns() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        assertTrue(AppRule.waitFor(5000, () -> rows(a) == 7));
        // Portrait, landscape, then portrait again, so the span count must go back to 1 as well as
        // reach 2.
        for (String q : new String[]{"+port", "+land", "+port"}) {
            RuntimeEnvironment.setQualifiers(q);
            // The application's resources carry the configuration set by setQualifiers, which is
            // handed to the activity as a change.
            c.configurationChange(a.getApplicationContext().getResources().getConfiguration());
            assertEquals(q.equals("+land") ? 2 : 1, ((StaggeredGridLayoutManager) rv(a).getLayoutManager()).getSpanCount());
        }
    }

    @Test
    public void fullVersionSearchFiltersByTagNameOrDescription() throws Exception {
        // Search is tested with the full-version flag at 1, committed before the screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("EstadoFullVersion", 0).edit()
                .putInt("FullVersionComprado", 1).commit();
        MainActivity a = main();
        AppRule.touch(a.findViewById(R.id.ibtn_serach));
        TextView et = (TextView) a.findViewById(R.id.et_search);
        assertTrue(et.isShown());
        String[] q = {"volcano", "Sunken", "Parkour", ""};
        // Paired by index: "volcano" leaves 1 row, id 3 first; "Sunken" 1 row, id 5; "Parkour" 2
        // rows, id 4 first; the empty query restores all 7, id 1 first.
        int[] id = {3, 5, 4, 1}, n = {1, 1, 2, 7};
        for (int i = 0; i < q.length; i++) {
            et.setText(q[i]);
            AppRule.waitFor(100, null);
            // The query is the failure message, naming the step that went wrong.
            assertEquals(q[i], n[i], rows(a));
            assertEquals(id[i], rv(a).getAdapter().getItemId(0));
        }
    }

    @Test
    public void tagMenuHoldsEachTagOnceCapitalised() throws Exception {
        // Three parents up from the list is the maps page, so the lookup finds that page's tag
        // menu.
        View page = (View) rv(main()).getParent().getParent().getParent();
        ListAdapter tags = ((ListView) page.findViewById(R.id.lv_menu_tags)).getAdapter();
        String s = "";
        // Joining with a trailing comma makes the compare check order, count and case: three tags
        // across seven maps.
        for (int i = 0; i < tags.getCount(); i++) s += tags.getItem(i) + ",";
        assertEquals("Adventure,Survival,Parkour,", s);
    }

    @Test
    public void tappingAMapOpensItsDetailAndBackReturns() throws Exception {
        MainActivity a = main();
        // Row 2 is Lava & Frost; back must remove the detail and show the list again.
        tap(a, 2);
        assertEquals("Lava & Frost", name(a));
        a.onBackPressed();
        AppRule.waitFor(100, null);
        assertNull(name(a));
        assertTrue(rv(a).isShown());
    }

    @Test
    public void tapFromPositionFiveAsksForARatingOncePerFiveDays() throws Exception {
        MainActivity a = main();
        Intent rate = null;
        // Two rounds: the time set at the end of the first, 518,400,000 ms back, is older than
        // five days, so the second round's first tap prompts again.
        for (int i = 0; i < 2; i++) {
            // The first tap at position 5 starts KissRateActivity for a result instead of the
            // detail, so no name shows; the next tap opens Redstone Lab.
            tap(a, 5);
            rate = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(KissRateActivity.class.getName(), rate.getComponent().getClassName());
            assertNull(name(a));
            tap(a, 5);
            assertEquals("Redstone Lab", name(a));
            a.onBackPressed();
            // asked six days ago: asks again, once
            a.getSharedPreferences("KissRate", 0).edit()
                    .putLong("KissRate", System.currentTimeMillis() - 6 * 86400000L).commit();
        }
        for (int b : new int[]{R.id.btn_later, R.id.btn_rate}) {
            // Each button gets its own activity built from the last rating intent, and both must
            // finish it.
            KissRateActivity k = Robolectric.buildActivity(KissRateActivity.class, rate).setup().get();
            AppRule.click(k.findViewById(b));
            assertTrue(k.isFinishing());
        }
        // The store intent is read from the application's queue of started activities, after both
        // buttons were pressed.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.rentenor.modsforminecraft", market.getDataString());
    }
}
