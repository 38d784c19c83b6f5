/*
 * Hosts the app's main screens in a navigation drawer. The first launch shows a splash fragment
 * with the drawer locked. When the splash reports back through onFragmentInteraction, the drawer
 * unlocks and the home football screen is selected. Each drawer item logs a section analytics
 * event and swaps a new fragment into act_home_container_root under its fragment id, and on
 * restore that id maps back to a drawer item through ELEMENT_IDS. A launch intent of type "match"
 * also opens MatchDetailActivity for the given match id.
 */
package com.ralberex.mediotiempo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.fragment.AboutFragment;
import com.ralberex.mediotiempo.fragment.AlertsFragment;
import com.ralberex.mediotiempo.fragment.FavouritesFragment;
import com.ralberex.mediotiempo.fragment.HomeFootballFragment;
import com.ralberex.mediotiempo.fragment.MatchesFragment;
import com.ralberex.mediotiempo.fragment.MoreSportsFragment;
import com.ralberex.mediotiempo.fragment.MyTeamsFragment;
import com.ralberex.mediotiempo.fragment.OtherWorldsFragment;
import com.ralberex.mediotiempo.fragment.SplashFragment;
import com.ralberex.mediotiempo.fragment.TournamentsFragment;
import com.ralberex.mediotiempo.fragment.VideosFragment;
import com.ralberex.mediotiempo.object.UIMatch;
import com.ralberex.mediotiempo.util.GoogleFirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import mx.cyvavik.internal.commons.androidutils.activity.NavDrawerActivity;
import mx.cyvavik.internal.commons.androidutils.listener.OnFragmentInteractionListener;

/**
 * Drawer handling, fragment switching and restore come from NavDrawerActivity, and this class
 * supplies the hooks. It implements OnFragmentInteractionListener so the splash can signal that it
 * is done.
 */
public class HomeActivity extends NavDrawerActivity implements
        OnFragmentInteractionListener {

    // Fragments Range from 1 to other positive integer //
    public static final int FRAGMENT_HOME_FOOTBALL = 1;
    public static final int FRAGMENT_MATCHES = 2;
    public static final int FRAGMENT_MY_TEAMS = 3;
    public static final int FRAGMENT_TOURNAMENTS = 4;
    public static final int FRAGMENT_VIDEOS = 5;
    public static final int FRAGMENT_MORE_SPORTS = 6;
    public static final int FRAGMENT_OTHER_WORLDS = 7;
    public static final int FRAGMENT_FAVOURITES = 8;
    public static final int FRAGMENT_ALERTS = 9;
    /**
     * FRAGMENT_ABOUT is the upper bound checked in onFragmentRestore. A new screen needs a new id,
     * an ELEMENT_IDS entry and a raised bound there.
     */
    public static final int FRAGMENT_ABOUT = 10;

    // Splash fragment, outside the navigation drawer range //
    public static final int FRAGMENT_SPLASH = -2;

    // Navigation drawer item ids, indexed by fragment id //
    public static final int[] ELEMENT_IDS = {0,
            R.id.navdrawer_item_1, R.id.navdrawer_item_2, R.id.navdrawer_item_3,
            R.id.navdrawer_item_4, R.id.navdrawer_item_5, R.id.navdrawer_item_6,
            R.id.navdrawer_item_7, R.id.navdrawer_item_8, R.id.navdrawer_item_9,
            R.id.navdrawer_item_10,
    };

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {

        setContentView(R.layout.activity_home);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        /**
         * Manage intent data (if any)
         */
        try{

            // Without extras, getExtras returns null and the getString call throws. The catch
            // below swallows this, so normal launches skip this block.
            Bundle extras = getIntent().getExtras();

            String type = extras.getString("type");

            // Unless assertions are enabled, a missing type reaches the switch as null, and the
            // resulting NullPointerException is also caught.
            assert type != null;
            switch(type) {
                case "match":

                    // Only the id comes from the intent. The other match fields keep their
                    // defaults, and isValid is set to false.
                    UIMatch match = new UIMatch();
                    match.isValid = false;
                    match.id = extras.getString("id");
                    Intent intent = new Intent(this, MatchDetailActivity.class);
                    // CLEAR_TOP removes any activities above an existing MatchDetailActivity in
                    // the task and delivers this intent to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(MatchDetailActivity.PARAM_MATCH, match);
                    startActivity(intent);
               break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts with the splash, which also locks the drawer.
     */
    @Override
    protected void firstExecution() {

        // Time to launch the set of fragments //
        goToSplash();
    }
    /**
     * Here we relaunch our activity, loading last selected element
     */
    @Override
    protected void onFragmentRestore(int fragmentID, Bundle savedInstanceState) {

        // Only ids 1 to 10 map to drawer items. The splash id -2, or any other value, restarts the
        // splash. Example: a saved id of 5 selects ELEMENT_IDS[5], which is navdrawer_item_5, with
        // the home football ids passed as the remaining arguments.
        if (fragmentID >= FRAGMENT_HOME_FOOTBALL && fragmentID <= FRAGMENT_ABOUT) {

            navigateToItemAfterScreenRecovery(
                    ELEMENT_IDS[fragmentID],
                    FRAGMENT_HOME_FOOTBALL,
                    ELEMENT_IDS[FRAGMENT_HOME_FOOTBALL],
                    FRAGMENT_HOME_FOOTBALL);

        } else {

            // Else, load splash screen //
            goToSplash();
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        // Forwards the result to the fragment under currentFragmentTag. If no fragment has that
        // tag, the NullPointerException is printed and ignored, and super is still called
        // afterwards.
        try {

            getSupportFragmentManager().findFragmentByTag(
                    this.currentFragmentTag)
                    .onActivityResult(requestCode, resultCode, data);

        } catch (Exception e) {

            e.printStackTrace();

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected NavDrawerConfiguration configureNavDrawer() {

        // Inflated with no parent, so the layout parameters on the header's root element are not
        // applied at this point.
        View headerView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.view_navdrawer_header, null);

        // Points the drawer base class at the navigation view and drawer layout declared in
        // activity_home.
        NavDrawerConfiguration configuration = new NavDrawerConfiguration();
        configuration.navViewID = R.id.act_home_navview;
        configuration.drawerLayoutID = R.id.act_home_drawerlayout;
        configuration.headerView = headerView;

        return configuration;
    }

    // Class Implementation (NavDrawerActivity) //
    @Override
    protected boolean onNavDrawerItemSelection(MenuItem item) {

        // Each branch logs the section first and then passes a newly constructed fragment, so
        // every selection creates a fresh fragment instance.
        switch (item.getItemId()) {

            case R.id.navdrawer_item_1:

                new GoogleFirebaseAnalytics.SECTION<String>()
                        .logAnalyticsEvent(
                                mFirebaseAnalytics,
                                GoogleFirebaseAnalytics.SECTION.MENU.HOME
                        );
                goToFragment(FRAGMENT_HOME_FOOTBALL, new HomeFootballFragment());
                break;

            case R.id.navdrawer_item_2:

                new GoogleFirebaseAnalytics.SECTION<String>()
                        .logAnalyticsEvent(
                                mFirebaseAnalytics,
                                GoogleFirebaseAnalytics.SECTION.MENU.MATCHES
                        );
                goToFragment(FRAGMENT_MATCHES, new MatchesFragment());
                break;

            case R.id.navdrawer_item_3:

                new GoogleFirebaseAnalytics.SECTION<String>()
                        .logAnalyticsEvent(
                                mFirebaseAnalytics,
                                GoogleFirebaseAnalytics.SECTION.MENU.MY_TEAMS
                        );
                goToFragment(FRAGMENT_MY_TEAMS, new MyTeamsFragment());
                break;

            case R.id.navdrawer_item_4:

                new GoogleFirebaseAnalytics.SECTION<String>()
                        .logAnalyticsEvent(
                                mFirebaseAnalytics,
                                GoogleFirebaseAnalytics.SECTION.MENU.TOURNAMENTS
                        );
                goToFragment(FRAGMENT_TOURNAMENTS, new TournamentsFragment());
                break;

            case R.id.navdrawer_item_5:

                new GoogleFirebaseAnalytics.SECTION<String>()
                        .logAnalyticsEvent(
                                mFirebaseAnalytics,
                                GoogleFirebaseAnalytics.SECTION.MENU.VIDEOS
                        );

                goToFragment(FRAGMENT_VIDEOS, new VideosFragment());

                break;

            case R.id.navdrawer_item_6:

                new GoogleFirebaseAnalytics.SECTION<String>()
                        .logAnalyticsEvent(
                                mFirebaseAnalytics,
                                GoogleFirebaseAnalytics.SECTION.MENU.MORE_SPORTS
                        );
                goToFragment(FRAGMENT_MORE_SPORTS, new MoreSportsFragment());
                break;

            case R.id.navdrawer_item_7:

                new GoogleFirebaseAnalytics.SECTION<String>()
                        .logAnalyticsEvent(
                                mFirebaseAnalytics,
                                GoogleFirebaseAnalytics.SECTION.MENU.OTHER_WORLDS
                        );
                goToFragment(FRAGMENT_OTHER_WORLDS, new OtherWorldsFragment());
                break;

            case R.id.navdrawer_item_8:

                new GoogleFirebaseAnalytics.SECTION<String>()
                        .logAnalyticsEvent(
                                mFirebaseAnalytics,
                                GoogleFirebaseAnalytics.SECTION.MENU.FAVOURITES
                        );
                goToFragment(FRAGMENT_FAVOURITES, new FavouritesFragment());
                break;

            case R.id.navdrawer_item_9:

                new GoogleFirebaseAnalytics.SECTION<String>()
                        .logAnalyticsEvent(
                                mFirebaseAnalytics,
                                GoogleFirebaseAnalytics.SECTION.MENU.ALERTS
                        );
                goToFragment(FRAGMENT_ALERTS, new AlertsFragment());
                break;

            case R.id.navdrawer_item_10:

                new GoogleFirebaseAnalytics.SECTION<String>()
                        .logAnalyticsEvent(
                                mFirebaseAnalytics,
                                GoogleFirebaseAnalytics.SECTION.MENU.ABOUT
                        );
                goToFragment(FRAGMENT_ABOUT, new AboutFragment());
                break;

            default:
                break;
        }

        // Returns true for every item, including ids the switch does not handle.
        return true;
    }

    // Class Implementation (OnFragmentInteractionListener) //
    @Override
    public void onFragmentInteraction(int fragment, int action, Object data) {
        // Only the splash is handled. The action and data arguments are ignored, and calls from
        // any other fragment do nothing.
        switch (fragment) {

            case FRAGMENT_SPLASH:
                goToHome();
                break;

            default:
                break;
        }
    }

    // Auxiliary Methods //
    private void goToFragment(int fragmentID, Fragment fragment) {

        // Every screen, the splash included, is placed in act_home_container_root.
        switchToFragment(fragmentID, fragment, R.id.act_home_container_root, true);
    }

    private void goToSplash() {

        // The drawer is locked before the splash is shown. It stays locked until goToHome, which
        // the splash triggers through onFragmentInteraction.
        lockNavDrawer();
        goToFragment(FRAGMENT_SPLASH, new SplashFragment());
    }

    private void goToHome() {

        // Unlocks first, then selects navdrawer_item_1 (ELEMENT_IDS[1]) as the home football
        // screen.
        unlockNavDrawer();
        navigateToItem(ELEMENT_IDS[FRAGMENT_HOME_FOOTBALL], FRAGMENT_HOME_FOOTBALL);
    }
}
