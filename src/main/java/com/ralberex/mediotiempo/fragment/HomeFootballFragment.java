/*
 * Builds a five-tab pager of football list screens under a toolbar and logs a Firebase section
 * event for the tab in view. onCreate gets the FirebaseAnalytics instance. onCreateView then
 * inflates the layout, fills the pager with list fragments, links the tabs and logs the first
 * tab's event. onPageSelected logs an event for each later tab change. The toolbar captured in
 * onCreateView reaches the drawer base class through onToolbarConfiguration, and assignStringTag
 * supplies the names the base class tags on resume.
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

public class HomeFootballFragment extends MDMTNavDrawerBaseFragment implements ViewPager.OnPageChangeListener {

    private Toolbar toolbar;
    private FirebaseAnalytics mFirebaseAnalytics;

    public HomeFootballFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before onCreateView, which logs the first section event with it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    }

    /**
     * Both tags get the same value, and it contains neither "Analytics" nor "ComScore", so the
     * base class's tagViewWithStrings sends both on every resume.
     */
    protected void assignStringTag() {
        this.mStringTagComScore = "mtNoticias";
        this.mStringTagAnalytics = "mtNoticias";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_football, container, false);
        this.toolbar = (Toolbar) v.findViewById(R.id.frag_home_toolbar);

        ViewPager viewPager = (ViewPager) v.findViewById(R.id.frag_home_vp);
        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.frag_home_tabs);

        // The five titles and the five fragments below are added in the same order, matching
        // positions 0 to 4 in onPageSelected; adding a tab means adding to both lists and a case
        // there.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.inner_section_name_home_news));
        titles.add(getString(R.string.inner_section_name_home_moreview));
        titles.add(getString(R.string.inner_section_name_home_gallery));
        titles.add(getString(R.string.inner_section_name_home_videos));
        titles.add(getString(R.string.inner_section_name_home_cartoons));

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(AsyncRVListFragment.newInstance(AsyncRVListFragment.UI_TYPE_MAIN_NEWS));
        fragments.add(AsyncRVListFragment.newInstance(AsyncRVListFragment.UI_TYPE_MAIN_MOREVIEW));
        fragments.add(AsyncRVListFragment.newInstance(AsyncRVListFragment.UI_TYPE_MAIN_GALLERY));
        fragments.add(AsyncRVListFragment.newInstance(AsyncRVListFragment.UI_TYPE_MAIN_VIDEOS));
        fragments.add(AsyncRVListFragment.newInstance(AsyncRVListFragment.UI_TYPE_MAIN_CARTOONS));

        // The child fragment manager is used because the pages live inside this fragment rather
        // than the activity.
        SimplePagerAdapter adapter = new SimplePagerAdapter(getChildFragmentManager(), fragments, titles);

        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        // Tabs are created from the pager's adapter titles; scrollable mode keeps five tabs
        // readable instead of squeezing them to the screen width.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);


        // The pager opens on position 0 without a page change, so the first tab's event is logged
        // here; it runs again each time the view is recreated.
        new GoogleFirebaseAnalytics.SECTION().logAnalyticsEvent(mFirebaseAnalytics, GoogleFirebaseAnalytics.SECTION.FOOTBALL.NEWS);

        return v;
    }

    @Override
    protected NavDrawerFragment.ToolbarConfiguration onToolbarConfiguration() {
        // Returns the toolbar field captured in onCreateView, which is still null if this is
        // called before the view exists.
        NavDrawerFragment.ToolbarConfiguration config = new NavDrawerFragment.ToolbarConfiguration();
        config.toolbar = this.toolbar;
        config.screenTitle = getString(R.string.app_name);
        config.drawerOpenStringID = R.string.drawer_open;
        config.drawerCloseStringID = R.string.drawer_close;
        return config;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Positions 0 to 4 map to news, most viewed, gallery, videos and cartoons in tab order;
        // any other position logs nothing.
        switch (position){
            case 0:
                new GoogleFirebaseAnalytics.SECTION().logAnalyticsEvent(mFirebaseAnalytics, GoogleFirebaseAnalytics.SECTION.FOOTBALL.NEWS);
                break;
            case 1:
                new GoogleFirebaseAnalytics.SECTION().logAnalyticsEvent(mFirebaseAnalytics, GoogleFirebaseAnalytics.SECTION.FOOTBALL.MOREVIEW);
                break;
            case 2:
                new GoogleFirebaseAnalytics.SECTION().logAnalyticsEvent(mFirebaseAnalytics, GoogleFirebaseAnalytics.SECTION.FOOTBALL.GALLERY);
                break;
            case 3:
                new GoogleFirebaseAnalytics.SECTION().logAnalyticsEvent(mFirebaseAnalytics, GoogleFirebaseAnalytics.SECTION.FOOTBALL.VIDEOS);
                break;
            case 4:
                new GoogleFirebaseAnalytics.SECTION().logAnalyticsEvent(mFirebaseAnalytics, GoogleFirebaseAnalytics.SECTION.FOOTBALL.CARTOONS);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
