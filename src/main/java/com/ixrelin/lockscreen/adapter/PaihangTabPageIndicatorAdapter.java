/*
 * Supplies four ranking pages (day, week, month, total) and their tab titles to a ViewPager and
 * its tab indicator.
 */
package com.ixrelin.lockscreen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixrelin.lockscreen.fragment.DaypaihangListFragment;
import com.ixrelin.lockscreen.fragment.MonthpaihangListFragment;
import com.ixrelin.lockscreen.fragment.TotalpaihangListFragment;
import com.ixrelin.lockscreen.fragment.WeekpaihangListFragment;

/**
 * 收益排行的日榜、周榜、月榜、总榜
 */
public class PaihangTabPageIndicatorAdapter extends FragmentPagerAdapter {

    /**
     * Titles are indexed by page position and must stay in the same order as the cases in getItem.
     * getCount also comes from this array, so a new title needs a matching case.
     */
    private static final String[] TITLES = {"日榜", "周榜", "月榜", "总榜"};

    public PaihangTabPageIndicatorAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new DaypaihangListFragment();
            case 1:
                return new WeekpaihangListFragment();
            case 2:
                return new MonthpaihangListFragment();
            // Position 3, and any position past it, gets the total-ranking fragment.
            default:
                return new TotalpaihangListFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }
}
