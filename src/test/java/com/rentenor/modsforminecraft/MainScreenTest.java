/*
 * Drives MainActivity under Robolectric with no download server. It checks the tab bar and pager
 * at start, that the search field opens only once the full version is recorded in preferences, and
 * that choosing a tab moves the pager, plays the click and closes an open search. Each test starts
 * its activities through AppRule. The full version is granted by writing the preference directly,
 * so the test starts a fresh activity afterwards to see its effect.
 */
package com.rentenor.modsforminecraft;

import android.app.Dialog;
import android.content.Context;
import android.media.SoundPool;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public AppRule app = new AppRule(null);

    @Test
    public void opensWithBothTabsAndTheMapsTabSelected() throws Exception {
        MainActivity activity = AppRule.startMain();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        // Tab 1 is the starting tab: the pager and the custom_tab_tv label both reflect it.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(ContextCompat.getColor(activity, R.color.text_tab_selected),
                ((TextView) activity.findViewById(R.id.custom_tab_tv)).getCurrentTextColor());
    }

    @Test
    public void searchOpensOnlyWithTheFullVersion() throws Exception {
        MainActivity activity = AppRule.startMain();
        // AppRule.touch sends only a down event. Without the full version this shows the purchase
        // dialog instead of the field.
        AppRule.touch(activity.findViewById(R.id.ibtn_serach));
        assertEquals(activity.getString(R.string.buy_full_version), message(ShadowDialog.getLatestDialog()));
        assertEquals(View.GONE, activity.findViewById(R.id.et_search).getVisibility());

        buyFullVersion();
        // Forgetting earlier dialogs makes the assertNull below concern only the second activity.
        ShadowDialog.reset();
        // The purchase is checked on a fresh activity started after buyFullVersion wrote the flag.
        activity = AppRule.startMain();
        AppRule.touch(activity.findViewById(R.id.ibtn_serach));
        assertNull(ShadowDialog.getLatestDialog());
        EditText search = (EditText) activity.findViewById(R.id.et_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tabLayout).getVisibility());

        // Text is typed first, so the close button can be seen to clear it as well as hide the
        // field.
        search.setText("castle");
        AppRule.touch(activity.findViewById(R.id.ibtn_search_close));
        assertEquals(View.GONE, search.getVisibility());
        assertEquals("", search.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabLayout).getVisibility());
    }

    @Test
    public void choosingATabMovesThePagerClicksAndClosesTheSearch() throws Exception {
        buyFullVersion();
        MainActivity activity = AppRule.startMain();
        AppRule.touch(activity.findViewById(R.id.ibtn_serach));
        EditText search = (EditText) activity.findViewById(R.id.et_search);
        search.setText("castle");
        SoundPool sounds = sounds(activity);
        // Earlier sounds are discarded, so wasResourcePlayed reflects only the tab change.
        shadowOf(sounds).clearPlayed();

        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(0).select();
        // Lets the looper run the tab listener and the pager's move.
        AppRule.waitFor(100, null);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.click));
        assertEquals(View.GONE, search.getVisibility());
        assertEquals("", search.getText().toString());
        // After switching to tab 0, custom_tabf_tv takes the selected colour and custom_tab_tv
        // loses it.
        assertEquals(ContextCompat.getColor(activity, R.color.text_tab_selected),
                ((TextView) activity.findViewById(R.id.custom_tabf_tv)).getCurrentTextColor());
        assertFalse(ContextCompat.getColor(activity, R.color.text_tab_selected)
                == ((TextView) activity.findViewById(R.id.custom_tab_tv)).getCurrentTextColor());
    }

    /**
     * commit writes synchronously, so a MainActivity started right after reads FullVersionComprado
     * = 1.
     */
    static void buyFullVersion() {
        RuntimeEnvironment.getApplication().getSharedPreferences("EstadoFullVersion", Context.MODE_PRIVATE)
                .edit().putInt("FullVersionComprado", 1).commit();
    }

    /**
     * Reads the text an AlertDialog puts in the platform message view.
     */
    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The click sounds of the main screen's SoundControl.
     */
    static SoundPool sounds(MainActivity activity) {
        // The main fragment sits in android.R.id.content. Its soundControl field, and that
        // object's soundPool, are read by reflection, so renaming either field breaks these tests.
        Object mainFragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return ReflectionHelpers.getField(ReflectionHelpers.getField(mainFragment, "soundControl"), "soundPool");
    }
}
