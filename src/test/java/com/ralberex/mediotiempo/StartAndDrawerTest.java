/*
 * Checks the home activity from launch: the splash, Play Services handling, drawer navigation,
 * saved state and the analytics tags. The analytics tags are read back from the log lines
 * Robolectric captures, through StandIns.logged. startHome and startHomeController install the
 * Play Services package, build the home and idle until the football home replaces the splash.
 * MatchesTest reuses startHome to reach its own sections.
 */
package com.ralberex.mediotiempo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ralberex.mediotiempo.activity.HomeActivity;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1, 2 and 19: the start through the splash, the drawer's sections and the view tags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es-rMX")
public class StartAndDrawerTest {

    /**
     * Every test here uses the default data set, and the same server is reused across tests in one
     * JVM.
     */
    @Before
    public void setUp() throws Exception {
        StandIns.contentServer();
    }

    static HomeActivity startHome() throws Exception {
        return startHomeController().get();
    }

    /**
     * Play Services must be installed before the activity is built, or the splash stops on its
     * error dialog. The controller is returned for tests that later pause, save or recreate the
     * activity.
     */
    private static ActivityController<HomeActivity> startHomeController() throws Exception {
        StandIns.installPlayServices();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        StandIns.idleUntil("the football home", () -> current(controller.get()) instanceof HomeFootballFragment);
        return controller;
    }

    /**
     * The fragment in the home's container, where the splash and every section are placed.
     */
    static Fragment current(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.act_home_container_root);
    }

    private static DrawerLayout drawer(HomeActivity home) {
        return (DrawerLayout) home.findViewById(R.id.act_home_drawerlayout);
    }

    @Test
    public void firstStartGoesFromTheSplashToTheHomeAndSubscribesOnce() throws Exception {
        // The package is installed here as well, since this test builds the activity itself to
        // look at the splash before it moves on.
        StandIns.installPlayServices();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(current(home) instanceof SplashFragment);
        // While the splash shows, the drawer is locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer(home).getDrawerLockMode(GravityCompat.START));

        StandIns.idleUntil("the football home", () -> current(home) instanceof HomeFootballFragment);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer(home).getDrawerLockMode(GravityCompat.START));
        NavigationView nav = (NavigationView) home.findViewById(R.id.act_home_navview);
        assertTrue(nav.getMenu().findItem(R.id.navdrawer_item_1).isChecked());
        // The first log line under the interstitial tag reports that no ad was available, and the
        // home opens anyway.
        assertTrue(StandIns.logged("PublisherInterstitial").get(0).startsWith("No ad for"));
        // Exactly one topic subscription is logged on the first start, and the INIT_DONE flag is
        // saved in MT_Pref_File.
        assertEquals(1, StandIns.logged("FirebaseMessaging").size());
        assertTrue(StandIns.logged("FirebaseMessaging").get(0).startsWith("subscribeToTopic /topics/mediotiempo"));
        assertTrue(home.getSharedPreferences("MT_Pref_File", Context.MODE_PRIVATE).getBoolean("INIT_DONE", false));

        // A second start finds INIT_DONE and does not subscribe again.
        startHome();
        // The second home reads the same application preferences, so the subscription count logged
        // since the test began stays at 1.
        assertEquals(1, StandIns.logged("FirebaseMessaging").size());
    }

    @Test
    public void withoutPlayServicesTheSplashShowsTheErrorDialogWhoseCancelClosesTheApp() throws Exception {
        // No Play Services package is installed in this test, so the splash shows the error
        // dialog.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog shows the Play Services error toast and finishes the activity.
        assertEquals(home.getString(R.string.error_requires_googleplayservices), ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aCancelAfterTheSplashHasMovedOnOnlyShowsTheToast() throws Exception {
        // This test also runs without Play Services. The football home is awaited before
        // cancelling, so the splash has already moved on.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StandIns.idleUntil("the football home", () -> current(home) instanceof HomeFootballFragment);

        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.error_requires_googleplayservices), ShadowToast.getTextOfLatestToast());
        // Here the cancel shows the toast but leaves the activity running.
        assertFalse(home.isFinishing());
    }

    @Test
    public void eachDrawerItemOpensItsSectionAndLogsIt() throws Exception {
        HomeActivity home = startHome();
        NavigationView nav = (NavigationView) home.findViewById(R.id.act_home_navview);
        // Each row holds the drawer item id, the fragment class it should show, the toolbar title
        // string and the section name logged to analytics. The home item is last, so the loop ends
        // back on the home for the repeat-tap check that follows.
        Object[][] sections = {
                {R.id.navdrawer_item_2, MatchesFragment.class, R.string.section_name_matches, "menu_matches"},
                {R.id.navdrawer_item_3, MyTeamsFragment.class, R.string.section_name_myteams, "menu_my_teams"},
                {R.id.navdrawer_item_4, TournamentsFragment.class, R.string.section_name_tournaments, "menu_tournaments"},
                {R.id.navdrawer_item_5, VideosFragment.class, R.string.section_name_videos, "menu_videos"},
                {R.id.navdrawer_item_6, MoreSportsFragment.class, R.string.section_name_moresports, "menu_more_sports"},
                {R.id.navdrawer_item_7, OtherWorldsFragment.class, R.string.section_name_otherworlds, "menu_other_worlds"},
                {R.id.navdrawer_item_8, FavouritesFragment.class, R.string.section_name_favourites, "menu_favourites"},
                {R.id.navdrawer_item_9, AlertsFragment.class, R.string.section_name_alerts, "menu_alerts"},
                {R.id.navdrawer_item_10, AboutFragment.class, R.string.section_name_about, "menu_about"},
                {R.id.navdrawer_item_1, HomeFootballFragment.class, R.string.app_name, "menu_home"},
        };
        for (Object[] section : sections) {
            nav.getMenu().performIdentifierAction((Integer) section[0], 0);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = current(home);
            assertEquals(section[1], shown.getClass());
            assertTrue(nav.getMenu().findItem((Integer) section[0]).isChecked());
            // The section's toolbar is the first Toolbar found depth first under its view, whether
            // shown or not.
            Toolbar toolbar = StandIns.first(shown.getView(), Toolbar.class, false);
            assertEquals(home.getString((Integer) section[2]), toolbar.getTitle().toString());
            assertTrue(StandIns.logged("FirebaseAnalytics").contains("section_view {section=" + section[3] + "}"));
        }

        // The current item again only closes the drawer.
        Fragment before = current(home);
        // The event count taken before the repeat tap lets the test prove that no new section_view
        // is logged.
        int events = StandIns.logged("FirebaseAnalytics").size();
        nav.getMenu().performIdentifierAction(R.id.navdrawer_item_1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Reference equality shows the same fragment instance stays in place; no new one replaces
        // it.
        assertTrue(current(home) == before);
        assertEquals(events, StandIns.logged("FirebaseAnalytics").size());
    }

    private static int logCount(String tag, String message) {
        // Counts exact message matches, so each repeated identical event is counted.
        return Collections.frequency(StandIns.logged(tag), message);
    }

    @Test
    public void aRecreatedHomeRestoresItsSectionOnce() throws Exception {
        ActivityController<HomeActivity> controller = startHomeController();
        StandIns.section(controller.get(), R.id.navdrawer_item_2);
        // The tap logs the matches section once before the activity is recreated.
        assertEquals(1, logCount("FirebaseAnalytics", "section_view {section=menu_matches}"));

        // recreate saves state, destroys the activity and builds it again. The idle lets the
        // restored section finish its transaction.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(controller.get()) instanceof MatchesFragment);
        // The tap opened the section once, the restore once more.
        assertEquals(2, logCount("FirebaseAnalytics", "section_view {section=menu_matches}"));
    }

    @Test
    public void aSwitchThatCannotCommitLeavesTheShownSectionToRestore() throws Exception {
        ActivityController<HomeActivity> controller = startHomeController();
        HomeActivity home = controller.get();
        // After these steps the activity is in the state of one sent to the background, with its
        // instance state already saved.
        controller.pause().stop().saveInstanceState(new Bundle());

        // After the state is saved, a commit that does not allow state loss throws.
        home.switchToFragment(HomeActivity.FRAGMENT_MATCHES, new MatchesFragment(), R.id.act_home_container_root);
        // The switch fails with a toast instead of an exception escaping into the test.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fue imposible navegar"));
        Bundle saved = new Bundle();
        // Saving again records the section still shown, the football home, not the matches section
        // that could not be committed.
        controller.saveInstanceState(saved);
        assertEquals(String.valueOf(HomeActivity.FRAGMENT_HOME_FOOTBALL), saved.getString("BUNDLE_CFRAG"));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() throws Exception {
        HomeActivity home = startHome();
        DrawerLayout drawer = drawer(home);
        View nav = home.findViewById(R.id.act_home_navview);
        // Opened without animation, so the drawer is fully open at once.
        drawer.openDrawer(nav, false);
        assertTrue(drawer.isDrawerOpen(nav));

        // Back starts the drawer closing instead of finishing the activity.
        home.onBackPressed();
        // The drawer slides closed frame by frame.
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(nav); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // computeScroll advances the drawer's settle by one step per 20 ms frame. The loop
            // allows at most 100 frames, two seconds of looper time.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(nav));
        // The activity stays alive once the drawer has closed.
        assertFalse(home.isFinishing());
    }

    @Test
    public void resumedScreensTagTheAnalyticsAndComScoreStandIns() throws Exception {
        startHome();
        // Resuming the home logs a screen view to analytics and view events to comScore under both
        // the mtNoticias and mtNoticiasFutbol names.
        assertTrue(StandIns.logged("FirebaseAnalytics").contains("screen_view {screen_name=mtNoticias}"));
        assertTrue(StandIns.logged("comScore").contains("viewEvent {name=mtNoticias}"));
        assertTrue(StandIns.logged("comScore").contains("viewEvent {name=mtNoticiasFutbol}"));
        // The splash's placeholder tags contain "ComScore": its comScore one is never sent.
        for (String message : StandIns.logged("comScore")) assertFalse(message.contains("Unassigned"));
    }

}
