package com.rentenor.modsforminecraft;

import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public AppRule app = new AppRule(null);

    @Test
    public void opensWithBothTabsAndTheMapsTabSelected() throws Exception {
        MainActivity activity = AppRule.startMain();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(ContextCompat.getColor(activity, R.color.text_tab_selected),
                ((TextView) activity.findViewById(R.id.custom_tab_tv)).getCurrentTextColor());
    }
}
