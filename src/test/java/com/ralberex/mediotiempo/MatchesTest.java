/*
 * Drives the home's matches section and the match detail screen through the StandIns helpers,
 * against the content server set up before each test. It asserts on what the views show and on the
 * intents the app starts. The helpers chain: startHome opens the home, section taps a drawer item,
 * page swipes the section's pager and waits for its list, and rows or text read it back as
 * strings. Detail tests build MatchDetailActivity through openDetail, which returns once its
 * loader is hidden, then walk its tabs. follow writes a followed team into the default Realm and
 * is called before the home starts.
 */
package com.ralberex.mediotiempo;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralberex.mediotiempo.activity.HomeActivity;
import com.ralberex.mediotiempo.activity.MatchDetailActivity;
import com.ralberex.mediotiempo.object.FavouriteTeam;
import com.ralberex.mediotiempo.object.UIMatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import mx.cyvavik.internal.commons.androidutils.adapter.SimplePagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 10, 11 and 12: the matches tabs, a match row's actions, the match detail and the
 * notification link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es-rMX-w360dp-h800dp")
public class MatchesTest {

    /**
     * Every test reads its data through the proxy this call points at the default data set. The
     * server for a data set is created once per JVM and then reused.
     */
    @Before
    public void setUp() throws Exception {
        StandIns.contentServer();
    }

    /**
     * Realm.init has to run before getDefaultInstance. The team is copied in one committed
     * transaction and the instance is closed, so the app finds the team when it opens the default
     * Realm later.
     */
    static void follow(String id, String name, String providerId) {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(new FavouriteTeam(name, "https://static.cdn.example/100x100/x.png", id, providerId));
        realm.commitTransaction();
        realm.close();
    }

    /** Each row as "home - away" (or a header's text), with " | time" and " | score" when shown. */
    static List<String> rows(View list) {
        // Only the rows the RecyclerView currently has as laid-out children are read. Rows beyond
        // the configured 800dp-high screen would not be listed.
        List<String> rows = new ArrayList<>();
        RecyclerView recycler = StandIns.list(list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // Header rows are bare TextViews whose whole text is taken. Every other child is read
            // as a match row.
            if (row instanceof TextView) {
                rows.add(((TextView) row).getText().toString());
                continue;
            }
            String text = text(row, R.id.row_match_tv_team_local) + " - " + text(row, R.id.row_match_tv_team_visitor);
            // The score is appended only when its view is shown and not empty, giving for example
            // "Águilas - Halcones | 1 - 0". The time view is never added here; it is read
            // separately.
            if (row.findViewById(R.id.row_match_tv_score).isShown() && text(row, R.id.row_match_tv_score).length() > 0) text += " | " + text(row, R.id.row_match_tv_score);
            rows.add(text);
        }
        return rows;
    }

    /**
     * Throws if the id is missing under the parent or is not a TextView, which fails the test at
     * that read.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabsListTheTickerByStatusWithFollowedTeamsFirst() throws Exception {
        // Following team id t1 moves its match, where Águilas plays away, under the "Mis partidos"
        // header, ahead of the "Otros partidos" rows.
        follow("t1", "Águilas", "9001");
        HomeActivity home = StartAndDrawerTest.startHome();
        Fragment matches = StandIns.section(home, R.id.navdrawer_item_2);

        assertEquals(Arrays.asList("Mis partidos", "Leones - Águilas", "Otros partidos", "Tiburones - Leones", "Venados - Toros"),
                rows(StandIns.page(matches, R.id.frag_matches_vp, 0)));
        // Page 1 holds the live matches and page 2 the finished ones; the rows of both show
        // scores.
        View live = StandIns.page(matches, R.id.frag_matches_vp, 1);
        assertEquals(Arrays.asList("Águilas - Halcones | 1 - 0", "Halcones - Venados | 0 - 0"), rows(live));
        // The time view of the first live row shows the period and the running minute.
        assertEquals("2T : 23'", text(StandIns.list(live).getChildAt(0), R.id.row_match_tv_time));
        assertEquals(Arrays.asList("Águilas - Tiburones | 2 - 1", "Halcones - Leones | 0 - 0", "Toros - Halcones | 3 - 2"),
                rows(StandIns.page(matches, R.id.frag_matches_vp, 2)));
        // Showing the past page logs its own section_view event, separate from the drawer's.
        assertTrue(StandIns.logged("FirebaseAnalytics").contains("section_view {section=matches_past}"));
    }

    @Test
    public void moreOpensTheOptionsWhoseCalendarActionAddsTheMatchAndCloseDismisses() throws Exception {
        HomeActivity home = StartAndDrawerTest.startHome();
        Fragment matches = StandIns.section(home, R.id.navdrawer_item_2);
        View future = StandIns.page(matches, R.id.frag_matches_vp, 0);
        // The page's fragment is taken from the pager adapter because the options dialog is added
        // to that fragment's child fragment manager, not to the activity's.
        Fragment futureList = ((SimplePagerAdapter) ((ViewPager) matches.getView().findViewById(R.id.frag_matches_vp)).getAdapter()).getItem(0);

        StandIns.list(future).getChildAt(0).findViewById(R.id.row_match_btn_more).performClick();
        // Idling the main looper runs the pending transaction that adds the dialog, so
        // findFragmentByTag can then find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment options = (DialogFragment) futureList.getChildFragmentManager().findFragmentByTag("MATCH_OPTIONS");
        assertEquals("Tiburones - Leones", text(options.getView(), R.id.dialog_match_options_tv_title));

        // The clock is read before the tap so it can bound the event start time the app computes
        // from the current time.
        long before = System.currentTimeMillis();
        options.getView().findViewById(R.id.dialog_match_options_btn_calendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent event = StandIns.nextStarted();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("Tiburones - Leones", event.getStringExtra("title"));
        long begin = event.getLongExtra("beginTime", 0);
        // The start must be one day (86400000 ms) after the tap, allowing 120000 ms of drift
        // either way.
        assertTrue(Math.abs(begin - (before + 24 * 3600000L)) < 120000);
        // The end is exactly two hours (7200000 ms) after the start. Choosing the calendar action
        // also dismisses the dialog.
        assertEquals(begin + 2 * 3600000L, event.getLongExtra("endTime", 0));
        assertFalse(options.isAdded());

        // The dialog is opened a second time to check the close button on its own.
        StandIns.list(future).getChildAt(0).findViewById(R.id.row_match_btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment again = (DialogFragment) futureList.getChildFragmentManager().findFragmentByTag("MATCH_OPTIONS");
        again.getView().findViewById(R.id.dialog_match_options_btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isAdded());
        // The earlier nextStarted already took the calendar intent off the queue, so null here
        // means closing the dialog started no activity.
        assertNull(StandIns.nextStarted());
    }

    @Test
    public void anOddsValueOpensTheBetLinkWithItsReference() throws Exception {
        HomeActivity home = StartAndDrawerTest.startHome();
        View future = StandIns.page(StandIns.section(home, R.id.navdrawer_item_2), R.id.frag_matches_vp, 0);
        // The tap starts the view intent right away, without idling the looper. Only the end of
        // its link is checked.
        StandIns.list(future).getChildAt(0).findViewById(R.id.row_match_tv_odd_tie).performClick();
        Intent bet = StandIns.nextStarted();
        assertEquals(Intent.ACTION_VIEW, bet.getAction());
        assertTrue(bet.getDataString().endsWith("&BET_REF=B4004-E"));
    }

    /**
     * setup runs the activity through create, start and resume before the wait. The local is final
     * so the wait's lambda can read it.
     */
    static MatchDetailActivity openDetail(Intent intent) throws Exception {
        final MatchDetailActivity detail = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
        StandIns.idleUntil("the match", () -> !detail.findViewById(R.id.act_match_loader).isShown());
        return detail;
    }

    /** Opens the first match of a matches tab (0 future, 2 past), as a tap on its row does. */
    private static MatchDetailActivity openFirstMatch(int tab) throws Exception {
        HomeActivity home = StartAndDrawerTest.startHome();
        View list = StandIns.page(StandIns.section(home, R.id.navdrawer_item_2), R.id.frag_matches_vp, tab);
        // Robolectric records the tap's intent without launching it, so the detail activity is
        // built from that recorded intent.
        StandIns.list(list).getChildAt(0).performClick();
        return openDetail(StandIns.nextStarted());
    }

    @Test
    public void aMatchOpensItsDetailWithTheTabsItsDataOffers() throws Exception {
        // The first past match is Águilas - Tiburones, finished 2 - 1, whose data offers all five
        // tabs.
        MatchDetailActivity detail = openFirstMatch(2);

        assertEquals("Águilas", text(detail.findViewById(android.R.id.content), R.id.act_match_tv_team_local));
        assertEquals("Tiburones", text(detail.findViewById(android.R.id.content), R.id.act_match_tv_team_visitor));
        assertEquals("2 - 1", text(detail.findViewById(android.R.id.content), R.id.act_match_tv_score));
        TabLayout tabs = (TabLayout) detail.findViewById(R.id.act_match_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(Arrays.asList("Previa", "Resumen", "Minuto a minuto", "Galerías", "Crónica"), titles);

        final ViewPager pager = (ViewPager) detail.findViewById(R.id.act_match_vp);
        final SimplePagerAdapter adapter = (SimplePagerAdapter) pager.getAdapter();
        // Each tab is made current without smooth scrolling and then waited on, because each page
        // loads its content in the background.
        pager.setCurrentItem(0, false);
        StandIns.idleUntil("the previous article", () -> text(adapter.getItem(0).getView(), R.id.frag_news_detail_tv_title).length() > 0);
        assertEquals("Previa: Águilas y Tiburones, duelo en la cima", text(adapter.getItem(0).getView(), R.id.frag_news_detail_tv_title));

        pager.setCurrentItem(1, false);
        StandIns.idleUntil("the summary", () -> !adapter.getItem(1).getView().findViewById(R.id.frag_match_info_loader).isShown());
        // The summary's shown texts, in layout order: the goals block with each minute and scorer,
        // then the competition, the round and the venue.
        assertEquals(Arrays.asList("Goles", "12'", "Raúl Pérez", "50'", "Iván Soto", "88'", "Carlos Mena",
                "Liga Nacional", "Apertura 2026\nJornada 1", "Estadio del Valle"), StandIns.shownTexts(adapter.getItem(1).getView()));

        pager.setCurrentItem(2, false);
        // The minute-by-minute list is awaited through awaitList, which returns on rows or on a
        // placeholder. Its first row is the opening message and its second row's minute is 12'.
        shadowOf(Looper.getMainLooper()).idle();
        View minutes = adapter.getItem(2).getView();
        StandIns.awaitList(minutes);
        assertEquals("Arranca el partido en el Estadio del Valle.", StandIns.rowTexts(minutes, R.id.row_live_update_tv_content).get(0));
        assertEquals("12'", StandIns.rowTexts(minutes, R.id.row_live_update_tv_min).get(1));

        pager.setCurrentItem(3, false);
        StandIns.idleUntil("the gallery", () -> !adapter.getItem(3).getView().findViewById(R.id.act_gallery_loader).isShown());
        // The gallery's inner pager adapter reports two images.
        assertEquals(2, ((ViewPager) adapter.getItem(3).getView().findViewById(R.id.act_gallery_vp)).getAdapter().getCount());
        // Back on the gallery after the pager dropped its view, its images show again.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildCount counts the page views the inner pager has laid out, unlike the adapter
        // count checked above. A value of 2 means both image pages were built again.
        assertEquals(2, ((ViewPager) adapter.getItem(3).getView().findViewById(R.id.act_gallery_vp)).getChildCount());

        pager.setCurrentItem(4, false);
        // The recap tab uses the same news detail title view as the previous-match tab, so both
        // are read by frag_news_detail_tv_title.
        StandIns.idleUntil("the recap", () -> text(adapter.getItem(4).getView(), R.id.frag_news_detail_tv_title).length() > 0);
        assertEquals("Crónica: Águilas ganan el duelo de líderes", text(adapter.getItem(4).getView(), R.id.frag_news_detail_tv_title));
    }

    @Test
    public void aFutureMatchsSummaryShowsItsRowsOnceWhenItsViewIsRebuilt() throws Exception {
        // For a future match the summary is the first tab. Its last shown text is kept as the
        // reference for the rebuild check.
        MatchDetailActivity detail = openFirstMatch(0);
        Fragment summary = ((SimplePagerAdapter) ((ViewPager) detail.findViewById(R.id.act_match_vp)).getAdapter()).getItem(0);
        List<String> rows = StandIns.shownTexts(summary.getView());
        assertEquals("Puerto Azul", rows.get(rows.size() - 1));

        // As when the pager or the back stack detaches and attaches it again.
        detail.getSupportFragmentManager().beginTransaction().detach(summary).commitNow();
        // commitNow runs each transaction at once: the detach destroys the view and the attach
        // builds a new one. The idle that follows then lets its content load.
        detail.getSupportFragmentManager().beginTransaction().attach(summary).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // An equal list, with no rows repeated or lost, shows the rebuilt view shows its rows
        // once.
        assertEquals(rows, StandIns.shownTexts(summary.getView()));
    }

    @Test
    public void aMatchNotificationOpensTheDetailByProviderId() throws Exception {
        // Without the Play Services package the splash stops on an error dialog instead of moving
        // on, as StartAndDrawerTest checks.
        StandIns.installPlayServices();
        // The notification's extras give the kind of content and its provider id. The home reacts
        // by starting the detail screen.
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("type", "match").putExtra("id", "70003");
        Robolectric.buildActivity(HomeActivity.class, notification).setup();
        Intent intent = StandIns.nextStarted();
        assertEquals(MatchDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The match handed to the detail is marked not valid. The assertions below show the detail
        // fills in teams, time and score itself.
        assertFalse(((UIMatch) intent.getSerializableExtra("param_match")).isValid);

        MatchDetailActivity detail = openDetail(intent);
        View content = detail.findViewById(android.R.id.content);
        assertEquals("Águilas", text(content, R.id.act_match_tv_team_local));
        assertEquals("Halcones", text(content, R.id.act_match_tv_team_visitor));
        assertEquals("2T : 23'", text(content, R.id.act_match_tv_time));
        assertEquals("1 - 0", text(content, R.id.act_match_tv_score));
        // This live match offers two tabs, fewer than the finished match above.
        assertEquals(2, ((TabLayout) detail.findViewById(R.id.act_match_tabs)).getTabCount());
    }

    @Test
    public void aMatchWhoseDetailFailsHidesTheLoaderWithNoTabsAndAnEmptyTickerSaysNoData() throws Exception {
        // An id with no detail on the server, marked not valid as the notification path passes it.
        UIMatch unknown = new UIMatch();
        unknown.isValid = false;
        unknown.id = "99999";
        MatchDetailActivity detail = openDetail(new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class)
                .putExtra("param_match", unknown));
        // openDetail still returns because the loader is hidden when loading fails, and no tabs
        // are added.
        assertEquals(0, ((TabLayout) detail.findViewById(R.id.act_match_tabs)).getTabCount());

        HomeActivity home = StartAndDrawerTest.startHome();
        // The proxy is switched to the empty data set only after the home has started. The home
        // starts on the default data, and the matches list opened next loads the empty set.
        StandIns.contentServer("src/test/resources/standin-empty");
        View future = StandIns.page(StandIns.section(home, R.id.navdrawer_item_2), R.id.frag_matches_vp, 0);
        // With no matches, the future page shows the placeholder with the no-data message instead
        // of rows.
        assertEquals(home.getString(R.string.error_no_data), StandIns.placeholder(future));
    }
}
