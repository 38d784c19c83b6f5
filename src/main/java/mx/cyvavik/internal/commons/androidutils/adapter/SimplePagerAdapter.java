/*
 * Feeds a ViewPager a fixed set of fragments and their tab titles. Position i reads index i of
 * both lists, so titles must have at least as many entries as fragments, or getPageTitle throws
 * for the pages without one. The lists are kept as given, so later changes to them show through.
 */
package mx.cyvavik.internal.commons.androidutils.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages the given fragments; the title at index i labels fragment i (e.g. in a TabLayout).
 */
public class SimplePagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;
    private final ArrayList<String> titles;

    public SimplePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
