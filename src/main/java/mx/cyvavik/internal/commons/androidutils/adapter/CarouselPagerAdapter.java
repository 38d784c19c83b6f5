package mx.cyvavik.internal.commons.androidutils.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages untitled image fragments; pages away from the current one give up their state.
 */
public class CarouselPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<Fragment> pages;

    public CarouselPagerAdapter(FragmentManager fm, ArrayList<Fragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
