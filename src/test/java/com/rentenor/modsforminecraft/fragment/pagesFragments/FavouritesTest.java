/*
 * Exercises the favourites tab in Robolectric, with the rule serving maps from
 * DownloadsServer.ROOT. The favourites helper stores the full-version flag and starts the main
 * screen. It then marks map rows 0 and 4 as favourites by opening each detail, toggling its
 * favourite mark and going back, and selects tab 0, whose list the tests read. From that two-item
 * list each test searches, opens, unmarks, recreates or installs, then checks the list, the detail
 * views, a dialog or files on external storage.
 */
package com.rentenor.modsforminecraft.fragment.pagesFragments;

import android.app.Activity;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenor.modsforminecraft.AppRule;
import com.rentenor.modsforminecraft.MainActivity;
import com.rentenor.modsforminecraft.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import example.downloads.DownloadsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Rule
    public AppRule app = new AppRule(DownloadsServer.ROOT);

    @Test
    public void favouritesAddedInTheMapsTabShowInTheFavouritesTab() throws Exception {
        // Maps rows 0 and 4, marked by the helper, give the two rows counted here.
        assertEquals(2, list(favourites(false)).getAdapter().getItemCount());
    }

    @Test
    public void searchFiltersTheFavouritesAndTheMenuHoldsTheirTags() throws Exception {
        MainActivity a = favourites(true);
        AppRule.touch(a.findViewById(R.id.ibtn_serach));
        EditText search = (EditText) a.findViewById(R.id.et_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        // "Castle" matches only the first favourite, so one row remains and the tag menu narrows
        // to that map's single tag.
        search.setText("Castle");
        RecyclerView rv = list(a);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Castle Siege", name(AppRule.row(rv, 0)));
        // Looking the menu up from the list's parent keeps it on the favourites page; the maps
        // page also holds a view with this id.
        ListView tags = (ListView) ((View) rv.getParent()).findViewById(R.id.lv_menu_tags);
        assertEquals(1, tags.getAdapter().getCount());
        assertEquals("Adventure", tags.getAdapter().getItem(0));
    }

    @Test
    public void aFavouriteRemovedInItsDetailLeavesTheTabAndOnlyPremiumOnesBearTheMark() throws Exception {
        MainActivity a = favourites(false);
        // Row 0 is the map marked from maps row 0, Castle Siege, which carries no premium mark.
        AppRule.click(AppRule.row(list(a), 0));
        assertEquals("Castle Siege", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.iv_premium_check).getVisibility());
        // Clearing the mark and going back leaves Sunken Temple, marked from maps row 4, as the
        // only row, and its detail shows the premium mark.
        AppRule.click(a.findViewById(R.id.iv_fav_check));
        back(a);
        RecyclerView rv = list(a);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Sunken Temple", name(AppRule.row(rv, 0)));
        AppRule.click(AppRule.row(rv, 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_premium_check).getVisibility());
    }

    @Test
    public void aFavouriteDetailTurnedAfterTheRemovalReturnsToTheTab() throws Exception {
        // Built straight from Robolectric so the controller can recreate the activity; c.get() is
        // read again afterwards because recreating replaces the activity instance.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        addFavourite(c.get(), 0);
        ((TabLayout) c.get().findViewById(R.id.tabLayout)).getTabAt(0).select();
        AppRule.click(AppRule.row(list(c.get()), 0));
        AppRule.click(c.get().findViewById(R.id.iv_fav_check));
        // Recreating while the detail is open and its favourite already cleared must bring the
        // screen back to the tab, with no detail name view and an empty list.
        c.recreate();
        AppRule.waitFor(300, null);
        assertNull(c.get().findViewById(R.id.tv_name));
        assertEquals(0, list(c.get()).getAdapter().getItemCount());
    }

    @Test
    public void aFreeFavouriteIsDownloadedAndUnpacked() throws Exception {
        MainActivity a = favourites(false);
        AppRule.click(AppRule.row(list(a), 0));
        AppRule.click(a.findViewById(R.id.btn_install_map));
        // Polls for up to 5 s for the level file that unpacking the downloaded world leaves under
        // castle in the worlds folder.
        assertTrue(AppRule.waitFor(5000, () -> new File(AppRule.worlds(), "castle/levelname.txt").exists()));
    }

    @Test
    public void aPremiumFavouriteWithoutTheFullVersionOffersItAndDownloadsNothing() throws Exception {
        MainActivity a = favourites(false);
        AppRule.click(AppRule.row(list(a), 1));
        AppRule.click(a.findViewById(R.id.btn_install_map));
        // With the flag at 0, the install button of Sunken Temple (row 1) opens a dialog whose
        // message is the buy_full_version text.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(a.getString(R.string.buy_full_version), message.getText().toString());
        // The pause gives any download the click might have begun time to write, so the two
        // missing files show nothing was fetched or unpacked.
        AppRule.waitFor(500, null);
        File own = Environment.getExternalStoragePublicDirectory("games/" + a.getString(R.string.app_name));
        assertFalse(new File(own, "temple.zip").exists());
        assertFalse(new File(AppRule.worlds(), "temple").exists());
    }

    private static MainActivity favourites(boolean full) throws Exception {
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously, so the flag is stored before
        // the activity that reads it starts; 1 means the full version.
        RuntimeEnvironment.getApplication().getSharedPreferences("EstadoFullVersion", 0).edit()
                .putInt("FullVersionComprado", full ? 1 : 0).commit();
        // The install test looks for unpacked files inside this folder, which exists before the
        // screen starts.
        AppRule.worlds().mkdirs();
        MainActivity a = AppRule.startMain();
        // Rows 0 and 4 become Castle Siege and Sunken Temple, in that order in the favourites
        // list.
        addFavourite(a, 0);
        addFavourite(a, 4);
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(0).select();
        AppRule.waitFor(100, null);
        return a;
    }

    private static void addFavourite(MainActivity a, int row) throws Exception {
        // The mark toggles, so calling this on a map already marked would unmark it, as the
        // removal tests do with the same view.
        AppRule.click(AppRule.row((RecyclerView) a.findViewById(R.id.rv_fragment02), row));
        AppRule.click(a.findViewById(R.id.iv_fav_check));
        back(a);
    }

    private static void back(Activity a) throws Exception {
        // Goes back as the back key would, then pauses so the fragment change settles before the
        // next lookup.
        a.onBackPressed();
        AppRule.waitFor(100, null);
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.rv_fragment01);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_map_name)).getText().toString();
    }
}
