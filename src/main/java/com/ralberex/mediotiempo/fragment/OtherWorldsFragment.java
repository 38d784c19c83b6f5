/*
 * Builds the other-worlds screen: a toolbar and a scrollable tab strip over four
 * AsyncRVListFragment pages (technology, girls, video games and cars), nested under the child
 * fragment manager. Three lists must keep the same order: the titles, the fragments and the
 * positions in onPageSelected. Firebase Analytics is told about the first section when the view is
 * built, and about each newly selected page after that. The toolbar found in onCreateView is
 * handed back by onToolbarConfiguration.
 */
package com.ralberex.mediotiempo.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.util.GoogleFirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.adapter.SimplePagerAdapter;
import mx.cyvavik.internal.commons.androidutils.fragment.NavDrawerFragment;

/**
 * Listens to its own ViewPager so it can log a section event on each page change.
 */
public class OtherWorldsFragment extends MDMTNavDrawerBaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Null until onCreateView runs; read by onToolbarConfiguration.
     */
    private Toolbar toolbar;
    /**
     * Obtained in onCreate, which the lifecycle runs before onCreateView first uses it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public OtherWorldsFragment() {
    }

    @Override
    protected void assignStringTag() {
        // Both tags get one fixed screen name.
        mStringTagAnalytics = "mtOtrosMundos";
		mStringTagComScore = "mtOtrosMundos";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_otherworlds, container, false);

        toolbar = (Toolbar) v.findViewById(R.id.frag_otherworlds_toolbar);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.frag_otherworlds_vp);
        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.frag_otherworlds_tabs);

        // Four labels, whose order must match the fragments below and the cases in onPageSelected.
        final ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.inner_section_name_otherworlds_tech));
        titles.add(getString(R.string.inner_section_name_otherworlds_girls));
        titles.add(getString(R.string.inner_section_name_otherworlds_videogames));
        titles.add(getString(R.string.inner_section_name_otherworlds_cars));

        ArrayList<Fragment> fragments = new ArrayList<>();
        // List position, not the list type, decides the tab. Here the third tab gets the games list
        // and the fourth gets the cars list.
        fragments.add(AsyncRVListFragment.newInstance(AsyncRVListFragment.UI_TYPE_OTHER_TECH));
        fragments.add(AsyncRVListFragment.newInstance(AsyncRVListFragment.UI_TYPE_OTHER_GIRLS));
        fragments.add(AsyncRVListFragment.newInstance(AsyncRVListFragment.UI_TYPE_OTHER_GAMES));
        fragments.add(AsyncRVListFragment.newInstance(AsyncRVListFragment.UI_TYPE_OTHER_CARS));

        // Pages are children of this fragment through the child fragment manager, so they live and
        // die with it.
        SimplePagerAdapter adapter = new SimplePagerAdapter(getChildFragmentManager(), fragments, titles);

        // ViewPager does not report the page shown first through onPageSelected, so the TECH
        // section is logged directly at the end of this method; swipes and tab taps arrive through
        // this listener.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are created from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
        // With four tabs, scrollable mode lets the strip scroll sideways instead of squeezing
        // every tab into the screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Log to firebase analytics the current section
        new GoogleFirebaseAnalytics.SECTION().logAnalyticsEvent(mFirebaseAnalytics, GoogleFirebaseAnalytics.SECTION.OTHER_WORLDS.TECH);

        return v;
    }

    @Override
    protected NavDrawerFragment.ToolbarConfiguration onToolbarConfiguration() {
        // Built anew on each call from the toolbar field, the section title and the two drawer
        // string resources.
        NavDrawerFragment.ToolbarConfiguration configuration = new NavDrawerFragment.ToolbarConfiguration();
        configuration.toolbar = toolbar;
        configuration.screenTitle = getString(R.string.section_name_otherworlds);
        configuration.drawerOpenStringID = R.string.drawer_open;
        configuration.drawerCloseStringID = R.string.drawer_close;

        return configuration;
    }

    /**
     * Scroll offsets and scroll state play no part in analytics, so this callback and
     * onPageScrollStateChanged are empty.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0 to 3 follow the order of the fragments list; any other position logs
        // nothing.
        switch (position) {
            // TECH
            case 0:
                // Log to firebase analytics the current section
                new GoogleFirebaseAnalytics.SECTION().logAnalyticsEvent(mFirebaseAnalytics, GoogleFirebaseAnalytics.SECTION.OTHER_WORLDS.TECH);
                break;

            // GIRLS
            case 1:
                // Log to firebase analytics the current section
                new GoogleFirebaseAnalytics.SECTION().logAnalyticsEvent(mFirebaseAnalytics, GoogleFirebaseAnalytics.SECTION.OTHER_WORLDS.GIRLS);
                break;

            // GAMES
            case 2:
                // Log to firebase analytics the current section
                new GoogleFirebaseAnalytics.SECTION().logAnalyticsEvent(mFirebaseAnalytics, GoogleFirebaseAnalytics.SECTION.OTHER_WORLDS.GAMES);
                break;

            // CARS
            case 3:
                // Log to firebase analytics the current section
                new GoogleFirebaseAnalytics.SECTION().logAnalyticsEvent(mFirebaseAnalytics, GoogleFirebaseAnalytics.SECTION.OTHER_WORLDS.CARS);
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
