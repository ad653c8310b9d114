/*
 * Supplies the main screen's pages. Position 0 gets a new favourites page, and every other
 * position gets a new maps page. The page count is whatever tabCount the caller passes in.
 */
package com.rentenor.modsforminecraft.fragment.pagesFragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The pages of the main screen's tabs: 0 the favourites, 1 the maps.
 */
public class Pager extends FragmentPagerAdapter {

    int tabCount;

    public Pager(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new PageFragment01() : new PageFragment02();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
