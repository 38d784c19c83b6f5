/*
 * Builds the matches screen: a toolbar plus a swipeable tab strip with three match lists
 * (upcoming, live and past), each an AsyncRVMatchFragment nested under this fragment's child
 * fragment manager. The page order is fixed in three places that must agree: the titles list, the
 * fragments list and the cases in onPageSelected. Firebase Analytics gets a section event once
 * when the view is built, for the first page, and again on each page change after that. The
 * toolbar found while inflating is handed back through onToolbarConfiguration.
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
 * {@link Fragment} that hosts all matches timeline
 */
public class MatchesFragment extends MDMTNavDrawerBaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Set in onCreateView and returned by onToolbarConfiguration, so it is null until the view has
     * been created.
     */
    private Toolbar toolbar;
    /**
     * Obtained in onCreate, which the fragment lifecycle runs before onCreateView, where it is
     * first used.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public MatchesFragment() {
    }

    @Override
    protected void assignStringTag() {
        // Both inherited tags get the same fixed screen name.
        mStringTagComScore = "mtPartidos";
        mStringTagAnalytics = "mtPartidos";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_matches, container, false);

        toolbar = (Toolbar) v.findViewById(R.id.frag_matches_toolbar);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.frag_matches_vp);
        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.frag_matches_tabs);

        // Tab labels, in the same order as the fragments below and the positions handled in
        // onPageSelected; adding a tab means extending all three.
        final ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.inner_section_name_matches_future));
        titles.add(getString(R.string.inner_section_name_matches_live));
        titles.add(getString(R.string.inner_section_name_matches_past));

        ArrayList<Fragment> fragments = new ArrayList<>();
        // The list type is passed as is, and the same section string goes in as both the third and
        // fourth arguments.
        fragments.add(AsyncRVMatchFragment.newInstance(AsyncRVMatchFragment.UI_TYPE_MATCHES_FUTURE, null, getString(R.string.inner_section_name_matches_future), getString(R.string.inner_section_name_matches_future)));
        fragments.add(AsyncRVMatchFragment.newInstance(AsyncRVMatchFragment.UI_TYPE_MATCHES_LIVE, null, getString(R.string.inner_section_name_matches_live), getString(R.string.inner_section_name_matches_live)));
        fragments.add(AsyncRVMatchFragment.newInstance(AsyncRVMatchFragment.UI_TYPE_MATCHES_PAST, null, getString(R.string.inner_section_name_matches_past), getString(R.string.inner_section_name_matches_past)));

        // Pages are added through the child fragment manager, so they belong to this fragment
        // rather than to the activity.
        SimplePagerAdapter adapter = new SimplePagerAdapter(getChildFragmentManager(), fragments, titles);

        // ViewPager does not report the page shown first through onPageSelected, which is why the
        // future section is logged directly at the end of this method; later swipes and tab taps
        // arrive through this listener.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        // The adapter is set first so the tabs are created from its page titles.
        tabLayout.setupWithViewPager(viewPager);
        // Tabs scroll sideways instead of being squeezed into the screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Log to firebase analytics the current section
        new GoogleFirebaseAnalytics.SECTION().logAnalyticsEvent(mFirebaseAnalytics, GoogleFirebaseAnalytics.SECTION.MATCHES.FUTURE);

        return v;
    }

    @Override
    protected NavDrawerFragment.ToolbarConfiguration onToolbarConfiguration() {
        // Combines the inflated toolbar with the section title and the two drawer string
        // resources, and builds a new configuration on each call.
        NavDrawerFragment.ToolbarConfiguration configuration = new NavDrawerFragment.ToolbarConfiguration();
        configuration.toolbar = toolbar;
        configuration.screenTitle = getString(R.string.section_name_matches);
        configuration.drawerOpenStringID = R.string.drawer_open;
        configuration.drawerCloseStringID = R.string.drawer_close;

        return configuration;
    }

    /**
     * Only page selection matters for analytics, so scroll progress and scroll state are ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 is the first page, future matches, which is also the one logged on creation;
        // any position outside 0 to 2 logs nothing.
        switch (position) {
            // Future Matches
            case 0:
                // Log to firebase analytics the current section
                new GoogleFirebaseAnalytics.SECTION().logAnalyticsEvent(mFirebaseAnalytics, GoogleFirebaseAnalytics.SECTION.MATCHES.FUTURE);
                break;

            // Live Matches
            case 1:
                // Log to firebase analytics the current section
                new GoogleFirebaseAnalytics.SECTION().logAnalyticsEvent(mFirebaseAnalytics, GoogleFirebaseAnalytics.SECTION.MATCHES.LIVE);
                break;

            // Past Matches
            case 2:
                // Log to firebase analytics the current section
                new GoogleFirebaseAnalytics.SECTION().logAnalyticsEvent(mFirebaseAnalytics, GoogleFirebaseAnalytics.SECTION.MATCHES.PAST);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
