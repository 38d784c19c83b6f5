/*
 * Shows one football match: a header with team names, logos, time and score, and a tab pager whose
 * tabs depend on what the server returns for that match. onCreate reads a Serializable UIMatch
 * from the intent extras, fills the header only when that match is already valid, and starts
 * loader 0. MatchLoader fetches the full UIComplexMatch off the main thread. onLoadFinished then
 * fills the header for a match that arrived invalid, builds the tab fragments and titles in a
 * fixed order, and hides the progress view.
 */
package com.ralberex.mediotiempo.activity;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.fragment.AsyncRVLiveUpdateFragment;
import com.ralberex.mediotiempo.fragment.MDGalleryFragment;
import com.ralberex.mediotiempo.fragment.MatchInfoFragment;
import com.ralberex.mediotiempo.fragment.NewsDetailFragment;
import com.ralberex.mediotiempo.object.UIComplexMatch;
import com.ralberex.mediotiempo.object.UIMatch;
import com.ralberex.mediotiempo.object.UINewsItem;
import com.ralberex.mediotiempo.util.APIParser;
import com.ralberex.mediotiempo.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.adapter.SimplePagerAdapter;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * The activity is its own loader callback and its own page listener, so no separate listener
 * objects exist.
 */
public class MatchDetailActivity extends MDMTActivityBase implements LoaderManager.LoaderCallbacks<UIComplexMatch>, ViewPager.OnPageChangeListener {

    /**
     * Intent extra key for a Serializable UIMatch; onCreate casts it, so any other type under this
     * key throws ClassCastException.
     */
    public static final String PARAM_MATCH = "param_match";

    /**
     * Starts as the intent's match; when that one is not valid, onLoadFinished replaces it with
     * the loaded match, so later tab titles use the loaded name.
     */
    private UIMatch match;

    /**
     * Progress view, hidden when the load finishes, whether or not data arrived.
     */
    private View loader;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView tvLocalTeam,
            tvVisitorTeam,
            tvTime,
            tvScore;
    private ImageView ivLocalTeam,
            ivVisitorTeam;

    private CollapsingToolbarLayout collapsingToolbar;

    /**
     * Filled by onLoadFinished as tabs are appended: 4 for the previous article, 1 for the
     * summary, 2 for live updates and 3 for the recap.
     */
    private final ArrayList<Integer> availableTabIds = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // getExtras returns null when the intent carries no extras, so a missing intent and an
        // intent without extras both end in the navigation error.
        Bundle vBundle = (getIntent() != null) ? getIntent().getExtras() : null;
        if (vBundle != null) {
            match = (UIMatch) vBundle.getSerializable(PARAM_MATCH);

            // This is called before the null check; assignStringTag only sets the tags when match
            // is non-null and valid (a stub from a notification has no teams yet).
            assignStringTag();

            if (match != null) {
                // The layout is inflated only when a match exists; otherwise every view field
                // stays null and the loader is never started.
                setContentView(R.layout.activity_match_detail);

                Toolbar vToolbar = (Toolbar) findViewById(R.id.act_match_toolbar);

                loader = findViewById(R.id.act_match_loader);
                viewPager = (ViewPager) findViewById(R.id.act_match_vp);
                tabLayout = (TabLayout) findViewById(R.id.act_match_tabs);
                tvLocalTeam = (TextView) findViewById(R.id.act_match_tv_team_local);
                tvVisitorTeam = (TextView) findViewById(R.id.act_match_tv_team_visitor);
                tvTime = (TextView) findViewById(R.id.act_match_tv_time);
                tvScore = (TextView) findViewById(R.id.act_match_tv_score);
                ivLocalTeam = (ImageView) findViewById(R.id.act_match_iv_team_local);
                ivVisitorTeam = (ImageView) findViewById(R.id.act_match_iv_team_visitor);
                collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.act_match_collapsing_toolbar);

                // An invalid match cannot fill the header yet; onLoadFinished fills it once the
                // full match is loaded.
                if (match.isValid) {
                    collapsingToolbar.setTitle(match.getMatchName());
                    tvLocalTeam.setText(match.homeTeam.name);
                    tvVisitorTeam.setText(match.awayTeam.name);

                    // -1 marks a match without a date, so the time line is hidden.
                    if (match.dateInMilis != -1) {
                        tvTime.setVisibility(View.VISIBLE);
                        tvTime.setText(Utils.dateTimeToSimpleDateWithTime(new DateTime(match.dateInMilis)));
                    } else tvTime.setVisibility(View.GONE);

                    // The score shows for every status except not started; for example, scores 2
                    // and 1 give "2 - 1".
                    if (match.status != UIMatch.HAS_NOT_STARTED) {
                        tvScore.setVisibility(View.VISIBLE);
                        tvScore.setText(match.homeTeamScore + " - " + match.awayTeamScore);
                    } else
                        tvScore.setVisibility(View.GONE);

                    Utils.configureTeamImage(getApplicationContext(), ivLocalTeam, match.homeTeam.logoUrl);
                    Utils.configureTeamImage(getApplicationContext(), ivVisitorTeam, match.awayTeam.logoUrl);
                }

                Utils.configureToolbar(this, vToolbar);

                // initLoader reuses loader 0 if it already exists. forceLoad is what starts
                // loadInBackground, because MatchLoader does not override onStartLoading.
                getLoaderManager().initLoader(0, null, this).forceLoad();
            } else
                Utils.showActivityNavigationError(this);
        } else
            Utils.showActivityNavigationError(this);
    }

    @Override
    protected void assignStringTag() {
        // Tags are set only for a valid match; otherwise both fields are left untouched.
        if (match != null && match.isValid) {
            this.mStringTagComScore = match.getMatchName();
            this.mStringTagAnalytics = match.id;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean vResult;

        // The toolbar up arrow closes the activity through Utils.closeSelf; every other item goes
        // to the base class.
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
    public Loader<UIComplexMatch> onCreateLoader(int id, Bundle args) {
        // The loader keeps the match as it is at creation, and holds the application context
        // rather than the activity.
        return new MatchLoader(getApplicationContext(), match);
    }

    @Override
    public void onLoadFinished(Loader<UIComplexMatch> loader, UIComplexMatch data) {

        // A null result, from any exception in loadInBackground, leaves the header as onCreate set
        // it and the pager without an adapter.
        if (data != null) {

            // The header is filled here only for a match that was invalid at onCreate. A live
            // match shows liveStatus in the time line instead of the kickoff date.
            if (!match.isValid) {
                match = data.match;

                collapsingToolbar.setTitle(match.getMatchName());

                tvLocalTeam.setText(match.homeTeam.name);
                tvVisitorTeam.setText(match.awayTeam.name);

                if (match.status == UIMatch.IS_LIVE) {
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setText(match.liveStatus);
                } else if (match.dateInMilis != -1) {
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setText(Utils.dateTimeToSimpleDateWithTime(new DateTime(match.dateInMilis)));
                } else
                    tvTime.setVisibility(View.GONE);

                if (match.status != UIMatch.HAS_NOT_STARTED) {
                    tvScore.setVisibility(View.VISIBLE);
                    tvScore.setText(match.homeTeamScore + " - " + match.awayTeamScore);
                } else
                    tvScore.setVisibility(View.GONE);

                Utils.configureTeamImage(getApplicationContext(), ivLocalTeam, match.homeTeam.logoUrl);
                Utils.configureTeamImage(getApplicationContext(), ivVisitorTeam, match.awayTeam.logoUrl);
            }

            // Titles and fragments are appended in pairs, so index i of both lists is the same
            // tab. The order is previous article, summary, live updates, gallery, recap. The
            // summary tab is always added, so there is at least one tab.
            ArrayList<String> vTitleSet = new ArrayList<>();
            ArrayList<Fragment> vFragSet = new ArrayList<>();

            // The previous-article tab wraps just its URL in a UINewsItem, and NewsDetailFragment
            // loads the content from that URL.
            if (data.prevNewsItemUrl != null) {
                vTitleSet.add(getString(R.string.inner_section_name_match_previous));
                UINewsItem vNewsItem = new UINewsItem();
                vNewsItem.contentUrl = data.prevNewsItemUrl;
                vNewsItem.identifier = getString(R.string.inner_section_name_match_previous);
                vNewsItem.title = match.getMatchName();
                vFragSet.add(NewsDetailFragment.newInstance(vNewsItem));
                availableTabIds.add(4);
            }

            vTitleSet.add(getString(R.string.inner_section_name_match_summary));
            vFragSet.add(MatchInfoFragment.newInstance(data));
            availableTabIds.add(1);

            if (data.minToMinUrl != null) {
                vTitleSet.add(getString(R.string.inner_section_name_match_live_update));
                vFragSet.add(AsyncRVLiveUpdateFragment.newInstance(data.minToMinUrl, getString(R.string.inner_section_name_match_live_update), match.getMatchName()));
                availableTabIds.add(2);
            }

            if (data.galleryUrl != null) {
                vTitleSet.add(getString(R.string.inner_section_name_home_gallery));
                // The gallery fragment is handed the whole UIComplexMatch.
                MDGalleryFragment fragment = new MDGalleryFragment(data, getApplicationContext());
                vFragSet.add(fragment);
            }

            if (data.afterNewsItemUrl != null) {
                vTitleSet.add(getString(R.string.inner_section_name_match_recap));
                UINewsItem vNewsItem = new UINewsItem();
                vNewsItem.identifier = getString(R.string.inner_section_name_match_recap);
                vNewsItem.contentUrl = data.afterNewsItemUrl;
                vNewsItem.title = match.getMatchName();
                vFragSet.add(NewsDetailFragment.newInstance(vNewsItem));
                availableTabIds.add(3);
            }

            // The pager adapter takes both lists as they stand, so the tab order is exactly the
            // append order above.
            SimplePagerAdapter vAdapter = new SimplePagerAdapter(getSupportFragmentManager(), vFragSet, vTitleSet);
            viewPager.setAdapter(vAdapter);
            viewPager.addOnPageChangeListener(this);
            tabLayout.setupWithViewPager(viewPager);
            // With only the summary tab, TabLayout keeps its default fixed mode; two or more tabs
            // scroll.
            if (vTitleSet.size() > 1)
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        // Runs for null and non-null data alike, so the progress view never stays up after a load.
        this.loader.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<UIComplexMatch> loader) {
    }

    /**
     * All three page callbacks re-enable the collapsing toolbar title on any pager movement.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        collapsingToolbar.setTitleEnabled(true);
    }
    @Override
    public void onPageSelected(int position) {
        collapsingToolbar.setTitleEnabled(true);
    }
    @Override
    public void onPageScrollStateChanged(int state) {
        collapsingToolbar.setTitleEnabled(true);
    }


    /**
     * A static nested class, so the loader holds no reference to the activity, only the match
     * passed in.
     */
    private static class MatchLoader extends AsyncTaskLoader<UIComplexMatch> {

        private final UIMatch match;

        MatchLoader(Context context, UIMatch match) {
            super(context);
            this.match = match;
        }

        @Override
        public UIComplexMatch loadInBackground() {
            UIComplexMatch vResult;

            try {
                // For a valid match, its own id goes straight into the match detail URL.
                String url = "http://api.scores.example/v1/soccer/matches/" + match.id + "/app";
                if (!match.isValid) { //The id is a provider id; resolve it to the internal match id first
                    String vEndpoint = "http://api.scores.example/v1/providers/einfluss/match/" + match.id;
                    // The resolving response must be a JSON object with an id field; a missing
                    // field throws JSONException, which the catch below handles.
                    String id = new JSONObject(Utils.doSimpleGETRequest(vEndpoint)).getString("id");
                    url = "http://api.scores.example/v1/soccer/matches/" + id + "/app";
                }
                vResult = APIParser.parseComplexMatchFromJSON(Utils.doSimpleGETRequest(url));
            } catch (Exception vException) {
                vException.printStackTrace();
                vResult = null;
            }

            return vResult;
        }
    }
}
