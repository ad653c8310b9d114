/*
 * Checks the toolbar screens of MainActivity with no download server. Settings and the more-apps
 * list replace the tabbed pages, and back brings the pages back, even after the activity is
 * recreated while settings shows. It also checks that the sound switch is kept between activity
 * starts, using the click sounds read through MainScreenTest.sounds. Finally, tapping a listed app
 * must start a view intent for that app's store page.
 */
package com.rentenor.modsforminecraft;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndMoreAppsTest {

    @Rule
    public AppRule app = new AppRule(null);

    @Test
    public void toolbarOpensEachScreenAndBackReturns() throws Exception {
        MainActivity activity = AppRule.startMain();
        AppRule.click(activity.findViewById(R.id.ibtn_tools));
        AppRule.waitFor(600, null);
        assertNotNull(activity.findViewById(R.id.sw_sound));
        // Settings replaces the tabbed screen, so the tab layout leaves the view hierarchy.
        assertNull(activity.findViewById(R.id.tabLayout));
        AppRule.click(activity.findViewById(R.id.ibtn_back));
        AppRule.waitFor(600, null);
        assertNull(activity.findViewById(R.id.sw_sound));

        AppRule.click(activity.findViewById(R.id.ibtn_more_apps));
        AppRule.waitFor(600, null);
        assertNotNull(activity.findViewById(R.id.lv_more_apps));
        // The more-apps screen is left with the system back, not the toolbar button.
        activity.onBackPressed();
        AppRule.waitFor(600, null);
        assertNull(activity.findViewById(R.id.lv_more_apps));
        assertNotNull(activity.findViewById(R.id.tabLayout));
    }

    @Test
    public void backAfterATurnOnSettingsShowsThePagesAgain() throws Exception {
        // A controller is kept so the activity can be recreated while settings is open.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        AppRule.click(c.get().findViewById(R.id.ibtn_tools));
        AppRule.waitFor(600, null);
        // Recreating rebuilds the activity and its fragments from saved state; back must still
        // restore both list pages.
        c.recreate();
        c.get().onBackPressed();
        AppRule.waitFor(600, null);
        assertNotNull(c.get().findViewById(R.id.rv_fragment02));
        assertNotNull(c.get().findViewById(R.id.rv_fragment01));
    }

    @Test
    public void theSoundSettingHoldsAtTheNextStart() throws Exception {
        // Each setSound and tabChangeClicks pair uses separate activities, so the switch value
        // must come back from storage. SoundControl.mainSound skips the click when the stored
        // state is 1.
        setSound(false);
        assertFalse(tabChangeClicks());
        setSound(true);
        assertTrue(tabChangeClicks());
    }

    @Test
    public void tappingAnAppOpensItsStorePage() throws Exception {
        MainActivity activity = AppRule.startMain();
        AppRule.click(activity.findViewById(R.id.ibtn_more_apps));
        AppRule.waitFor(600, null);
        ListView apps = (ListView) activity.findViewById(R.id.lv_more_apps);
        // Position 1 is clicked with a view from the adapter, and the intent's data must name
        // entry 1 of more_apps_packages.
        apps.performItemClick(apps.getAdapter().getView(1, null, apps), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + activity.getResources().getStringArray(R.array.more_apps_packages)[1],
                intent.getDataString());
    }

    private static void setSound(boolean on) throws Exception {
        MainActivity activity = AppRule.startMain();
        AppRule.click(activity.findViewById(R.id.ibtn_tools));
        AppRule.waitFor(600, null);
        Switch sound = (Switch) activity.findViewById(R.id.sw_sound);
        // Clicking only on a mismatch makes the helper work whatever state is already stored.
        if (sound.isChecked() != on) {
            AppRule.click(sound);
        }
        // Finishes this activity before the next start reads the saved value.
        activity.finish();
    }

    private static boolean tabChangeClicks() throws Exception {
        MainActivity activity = AppRule.startMain();
        // Clicks played during start are cleared first. Tab 1 is selected at start, so choosing
        // tab 0 is a real change that fires the tab listener.
        shadowOf(MainScreenTest.sounds(activity)).clearPlayed();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(0).select();
        return shadowOf(MainScreenTest.sounds(activity)).wasResourcePlayed(R.raw.click);
    }
}
