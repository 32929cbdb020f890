/*
 * Serves a fixed list of fragments through FragmentStatePagerAdapter, which destroys pages away
 * from the current one and keeps only their saved state. getItem returns the same list instance
 * for a position each time it is asked.
 */
package com.bradero.motorapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager of the fragments it is given, one page each, in list order.
 */
public class TopRatedPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public TopRatedPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
