/*
 * Shows one tournament in three fixed tabs: phases, teams and stats, each a fragment built from
 * the tournament or its id. onCreate reads a Serializable UITournament from the intent extras,
 * builds the pager and tabs, and logs a tournament analytics event. The activity then listens to
 * page changes and logs further tournament events when the first two tabs are selected. When there
 * are no extras or no tournament, the navigation error is shown.
 */
package com.ralberex.mediotiempo.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.fragment.MatchDaysFragment;
import com.ralberex.mediotiempo.fragment.StatsFragment;
import com.ralberex.mediotiempo.fragment.TeamListFragment;
import com.ralberex.mediotiempo.object.UITournament;
import com.ralberex.mediotiempo.util.GoogleFirebaseAnalytics;
import com.ralberex.mediotiempo.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.adapter.SimplePagerAdapter;

public class TournamentActivity extends MDMTActivityBase implements ViewPager.OnPageChangeListener {

    public static final String PARAM_TOURNAMENT_ITEM = "param_tournament";

    /**
     * Set in onCreate before the page listener is registered, so onPageSelected never sees it
     * unset.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    private UITournament tournament;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle vBundle = (getIntent() != null) ? getIntent().getExtras() : null;

        if (vBundle != null) {
            tournament = (UITournament) vBundle.getSerializable(PARAM_TOURNAMENT_ITEM);

            if (tournament != null) {
                setContentView(R.layout.activity_tournament);

                // Runs after the null check, so both tags come from a present tournament.
                assignStringTag();

                Toolbar vToolbar = (Toolbar) findViewById(R.id.act_tournament_toolbar);
                ViewPager vViewPager = (ViewPager) findViewById(R.id.act_tournament_vp);
                TabLayout vTabLayout = (TabLayout) findViewById(R.id.act_tournament_tabs);

                setTitle(tournament.name);

                // Titles and fragments are paired by index: tab 0 is the match days, tab 1 the
                // team list and tab 2 the stats. onPageSelected relies on these positions.
                ArrayList<String> vTitleSet = new ArrayList<>();
                vTitleSet.add(getString(R.string.inner_section_name_tournament_phases));
                vTitleSet.add(getString(R.string.inner_section_name_tournament_teams));
                vTitleSet.add(getString(R.string.inner_section_name_tournament_stats));

                ArrayList<Fragment> vFragSet = new ArrayList<>();
                vFragSet.add(MatchDaysFragment.newInstance(tournament.id));
                vFragSet.add(TeamListFragment.newInstance(TeamListFragment.UI_TYPE_TOURNAMENT, tournament.id));
                vFragSet.add(StatsFragment.newInstance(tournament));

                // The adapter shows the tabs in the exact order of the two lists.
                SimplePagerAdapter vAdapter = new SimplePagerAdapter(getSupportFragmentManager(), vFragSet, vTitleSet);

                vViewPager.setAdapter(vAdapter);
                vViewPager.addOnPageChangeListener(this);
                vTabLayout.setupWithViewPager(vViewPager);

                // Scrollable mode is set here regardless of the tab count.
                vTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

                Utils.configureToolbar(this, vToolbar);

                // This first event uses 1, the same value onPageSelected sends for position 0. The
                // pager opens on tab 0 without calling onPageSelected, so this event stands in for
                // that first selection.
                new GoogleFirebaseAnalytics.TOURNAMENT().logAnalyticsEvent(
                        mFirebaseAnalytics,
                        new GoogleFirebaseAnalytics.EventBundle<UITournament>(1, tournament)
                );

            } else
                Utils.showActivityNavigationError(this);
        } else
            Utils.showActivityNavigationError(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean vResult;

        // The up arrow closes the activity; other items go to the base class.
        switch (item.getItemId()) {
            case android.R.id.home: {
                Utils.closeSelf(this);
                vResult = true;
            }
            break;

            default: {
                vResult = super.onOptionsItemSelected(item);
            }
            break;
        }

        return vResult;
    }

    @Override
    protected void assignStringTag() {
        // With a null tournament, both tags are left untouched.
        if (tournament != null) {
            this.mStringTagComScore = tournament.name;
            this.mStringTagAnalytics = tournament.id;
        }
    }

    /**
     * Only page selection is logged, so the scroll callbacks do nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 logs with 1 and position 1 with 0; position 2 (stats) logs nothing. Each
        // return to tab 0 or 1 sends the event again.
        switch (position) {
            case 0: {
                new GoogleFirebaseAnalytics.TOURNAMENT().logAnalyticsEvent(
                        mFirebaseAnalytics,
                        new GoogleFirebaseAnalytics.EventBundle<UITournament>(1, tournament)
                );
            }
            break;

            case 1: {
                new GoogleFirebaseAnalytics.TOURNAMENT().logAnalyticsEvent(
                        mFirebaseAnalytics,
                        new GoogleFirebaseAnalytics.EventBundle<UITournament>(0, tournament)
                );
            }
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
