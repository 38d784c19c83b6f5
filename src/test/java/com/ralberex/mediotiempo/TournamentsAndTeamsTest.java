/*
 * Robolectric tests drive the tournament screen's three tabs, the team calendar, the alerts and
 * my-teams sections, and SubscriptionService. Each test starts from StandIns.contentServer() and
 * reads the screen through small helpers that turn laid-out list rows into strings. Service starts
 * are caught from the application's shadow and run by hand, so the test can then check the Realm
 * FavouriteTeam rows and the logged FirebaseMessaging and FirebaseAnalytics lines. Only rows
 * currently attached to a RecyclerView are read, which is why the screen is tall and why waits
 * poll until the expected row counts appear.
 */
package com.ralberex.mediotiempo;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralberex.mediotiempo.activity.HomeActivity;
import com.ralberex.mediotiempo.activity.TeamDetailActivity;
import com.ralberex.mediotiempo.activity.TournamentActivity;
import com.ralberex.mediotiempo.object.FavouriteTeam;
import com.ralberex.mediotiempo.object.UITeam;
import com.ralberex.mediotiempo.service.SubscriptionService;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 13 to 16: tournaments, the team calendar, alerts with SubscriptionService, and my teams.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es-rMX-w360dp-h800dp")
public class TournamentsAndTeamsTest {

    /**
     * Expected as the param_tournament extra when a team is opened from this tournament, and
     * inside the tournament's analytics line.
     */
    private static final String LIGA = "9d6460c9-47d8-4017-9f5d-70d79017e244";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with the same content.
        StandIns.contentServer();
    }

    private static Intent nextService() {
        // Robolectric records each startService call, and this pops the oldest one not yet taken;
        // it returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /**
     * findFragmentById stays null until the child transaction has run, and the fragment's view
     * comes later still, so both are polled before the list is awaited.
     */
    private static View childList(Fragment parent, int containerId) throws Exception {
        StandIns.idleUntil("the child list", () -> parent.getChildFragmentManager().findFragmentById(containerId) != null
                && parent.getChildFragmentManager().findFragmentById(containerId).getView() != null);
        View list = parent.getChildFragmentManager().findFragmentById(containerId).getView();
        StandIns.awaitList(list);
        return list;
    }

    private static boolean bellOn(ImageView bell) {
        // One pixel at (16, 16) of the selected bell icon is the reference, and a bell counts as
        // on when the same pixel matches; a bell drawable that is not a BitmapDrawable throws
        // ClassCastException.
        int selected = ((BitmapDrawable) RuntimeEnvironment.getApplication().getResources()
                .getDrawable(R.drawable.ic_notification_selected)).getBitmap().getPixel(16, 16);
        return ((BitmapDrawable) bell.getDrawable()).getBitmap().getPixel(16, 16) == selected;
    }

    /** Headers and messages as they read; teams as "- name", with " (on)" when their bell is on. */
    private static List<String> teamRows(View list) {
        List<String> rows = new ArrayList<>();
        // getChildCount counts only attached rows, so rows scrolled off screen are not read.
        RecyclerView recycler = StandIns.list(list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // A row that is itself a TextView is a tournament header or a message such as the
            // no-teams text.
            if (row instanceof TextView) rows.add(((TextView) row).getText().toString());
            // Rows without a team-name view return null here and add nothing, so a header yields
            // exactly one entry.
            TextView name = (TextView) row.findViewById(R.id.row_simple_team_tv);
            if (name != null) {
                ImageView bell = (ImageView) row.findViewById(R.id.row_simple_team_ic_notification);
                rows.add("- " + name.getText() + (bellOn(bell) ? " (on)" : ""));
            }
        }
        return rows;
    }

    /**
     * Returns the first attached row whose name equals the given text exactly; a missing row fails
     * the test with AssertionError instead of returning null.
     */
    private static View teamRow(View list, String name) {
        RecyclerView recycler = StandIns.list(list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView text = (TextView) recycler.getChildAt(i).findViewById(R.id.row_simple_team_tv);
            if (text != null && text.getText().toString().equals(name)) return recycler.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** Does the system's part for a started SubscriptionService and waits for its queue. */
    private static void runSubscriptionService(Intent started) throws Exception {
        // Guards against running the wrong component when another service start was queued first.
        assertEquals(SubscriptionService.class.getName(), started.getComponent().getClassName());
        // Building the service from the intent runs onCreate, and onStartCommand is then called by
        // hand with start id 1, as the system would after startService.
        SubscriptionService service = Robolectric.buildService(SubscriptionService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        // The service's own stopSelf marks the queue as drained; checks made before that could see
        // a half-finished subscription.
        StandIns.idleUntil("the subscription", () -> shadowOf(service).isStoppedBySelf());
    }

    private static List<String> storedTeamIds() {
        // Realm must be initialised before getDefaultInstance. The ids come back in query-result
        // order, for example t33 then t3 when t3 is followed after t33, and the instance is closed
        // before returning.
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getDefaultInstance();
        List<String> ids = new ArrayList<>();
        for (FavouriteTeam team : realm.where(FavouriteTeam.class).findAll()) ids.add(team.getId());
        realm.close();
        return ids;
    }

    /**
     * Hidden cells are skipped, so the count reflects what the table shows; any child that is not
     * a TextView throws ClassCastException.
     */
    private static List<String> shownCells(ViewGroup row) {
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).getVisibility() == View.VISIBLE) cells.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return cells;
    }

    private static List<String> matchRows(View list) {
        return MatchesTest.rows(list);
    }

    @Test
    public void aTournamentShowsItsMatchDaysTeamsAndStats() throws Exception {
        HomeActivity home = StartAndDrawerTest.startHome();
        // Opening drawer item 4 shows the tournaments section, whose list is awaited before rows
        // are read.
        View tournaments = StandIns.section(home, R.id.navdrawer_item_4).getView().findViewById(R.id.frag_tournaments_atrv);
        StandIns.awaitList(tournaments);
        RecyclerView list = StandIns.list(tournaments);
        assertEquals("Liga Nacional", ((TextView) list.getChildAt(1)).getText().toString());
        // The click only records a started intent, so the test builds TournamentActivity from that
        // intent itself.
        list.getChildAt(1).performClick();
        final TournamentActivity tournament = Robolectric.buildActivity(TournamentActivity.class, StandIns.nextStarted()).setup().get();
        assertEquals("Liga Nacional", ((Toolbar) tournament.findViewById(R.id.act_tournament_toolbar)).getTitle().toString());
        ViewPager pager = (ViewPager) tournament.findViewById(R.id.act_tournament_vp);
        SimplePagerAdapter tabs = (SimplePagerAdapter) pager.getAdapter();

        // Match days: the current round is selected and listed; another round lists its matches.
        final Fragment matchDays = tabs.getItem(0);
        final Spinner rounds = (Spinner) matchDays.getView().findViewById(R.id.frag_match_days_spinner);
        // Both the preselected round at position 1 and its two match rows must be present, since
        // the spinner and the child list load separately.
        StandIns.idleUntil("the current round", () -> rounds.getAdapter() != null && rounds.getSelectedItemPosition() == 1
                && matchRows(childList(matchDays, R.id.frag_match_days_container_fragment)).size() == 2);
        assertEquals(Arrays.asList("Águilas - Halcones | 1 - 0", "Tiburones - Leones"),
                matchRows(childList(matchDays, R.id.frag_match_days_container_fragment)));
        // Selecting position 0 replaces the child list, so the wait compares the whole row list
        // until round 1's rows appear.
        rounds.setSelection(0);
        StandIns.idleUntil("round 1", () -> matchRows(childList(matchDays, R.id.frag_match_days_container_fragment))
                .equals(Arrays.asList("Águilas - Tiburones | 2 - 1", "Halcones - Leones | 0 - 0")));

        // Teams: a team opens its calendar for this competition.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View teams = tabs.getItem(1).getView();
        StandIns.awaitList(teams);
        assertEquals(Arrays.asList("- Águilas", "- Tiburones", "- Halcones", "- Leones"), teamRows(teams));
        // The click goes to the content container, not to the bell, so it opens the calendar
        // instead of toggling an alert.
        teamRow(teams, "Halcones").findViewById(R.id.row_simple_team_container_content).performClick();
        Intent calendar = StandIns.nextStarted();
        assertEquals(TeamDetailActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals(LIGA, calendar.getStringExtra("param_tournament"));

        // Stats: six tables, each listing its rows.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment stats = tabs.getItem(2);
        Spinner tables = (Spinner) stats.getView().findViewById(R.id.frag_stats_spinner);
        assertEquals(6, tables.getAdapter().getCount());
        // These two arrays are read in parallel by table position: index i holds table i's first
        // row name and the third header cell expected for it.
        String[] firstRowNames = {"Águilas", "Águilas", "Águilas", "Leones", "Iván Soto", "Luis Ramos"};
        String[] thirdHeader = {"JJ", "GF", "TT", "TTP", "1TA", "1TA"};
        ViewGroup header = (ViewGroup) stats.getView().findViewById(R.id.row_stats_tv_col0).getParent();
        for (int i = 0; i < firstRowNames.length; i++) {
            tables.setSelection(i);
            final String expected = firstRowNames[i];
            // The wait ends only when the first row's name column shows this table's expected
            // name, which separates it from the previous table's rows.
            StandIns.idleUntil("stats table " + i, () -> {
                List<String> names = StandIns.rowTexts(childList(stats, R.id.frag_stats_container_fragment), R.id.row_stats_tv_col1);
                return !names.isEmpty() && names.get(0).equals(expected);
            });
            // The header shows a column for each cell of the rows.
            List<String> columns = shownCells(header);
            // The header is read after the wait, so it already describes the selected table;
            // comparing cell counts ties the header's columns to the row's shown cells.
            assertEquals(thirdHeader[i], columns.get(2));
            ViewGroup firstRow = (ViewGroup) StandIns.list(childList(stats, R.id.frag_stats_container_fragment)).getChildAt(0);
            assertEquals(columns.size(), shownCells(firstRow).size());
        }
        // The analytics line must contain the tournament's id, its name and the discipline type.
        assertTrue(StandIns.logged("FirebaseAnalytics").contains(
                "tournament {tournament_id=" + LIGA + ", tournament_name=Liga Nacional, type=discipline}"));
    }

    @Test
    public void theTeamCalendarListsTheTeamsMatchesOptionallyOfOneCompetition() throws Exception {
        UITeam halcones = new UITeam("t3", null, null, "Halcones");
        // Without param_tournament the calendar lists the team's matches across all competitions,
        // four here.
        Intent all = new Intent(RuntimeEnvironment.getApplication(), TeamDetailActivity.class).putExtra("param_team", halcones);
        TeamDetailActivity calendar = Robolectric.buildActivity(TeamDetailActivity.class, all).setup().get();
        View list = calendar.getSupportFragmentManager().findFragmentById(R.id.act_team_container_fragment).getView();
        StandIns.awaitList(list);
        assertEquals(Arrays.asList("Halcones - Leones | 0 - 0", "Águilas - Halcones | 1 - 0",
                "Halcones - Venados | 0 - 0", "Toros - Halcones | 3 - 2"), matchRows(list));

        // new Intent(all) copies the team extra, so only the competition filter differs, and the
        // list shrinks to that competition's two matches.
        Intent copa = new Intent(all).putExtra("param_tournament", "copa-del-sur");
        TeamDetailActivity copaCalendar = Robolectric.buildActivity(TeamDetailActivity.class, copa).setup().get();
        View copaList = copaCalendar.getSupportFragmentManager().findFragmentById(R.id.act_team_container_fragment).getView();
        StandIns.awaitList(copaList);
        assertEquals(Arrays.asList("Halcones - Venados | 0 - 0", "Toros - Halcones | 3 - 2"), matchRows(copaList));
    }

    @Test
    public void alertsFollowAndUnfollowTeamsThroughTheSubscriptionService() throws Exception {
        // A followed team whose id holds Halcones' (t3) is another team, left as it is.
        MatchesTest.follow("t33", "Delfines", "9033");
        // The follow is stored before the home starts, so the alerts section reads it on first
        // load.
        HomeActivity home = StartAndDrawerTest.startHome();
        final View alerts = childList(StandIns.section(home, R.id.navdrawer_item_9), R.id.frag_alerts_container_fragment);
        // Seven rows are one expanded tournament (a header and four teams) plus two collapsed
        // headers.
        StandIns.idleUntil("the featured tournament's teams", () -> teamRows(alerts).size() == 7);
        assertEquals(Arrays.asList("Liga Nacional", "- Águilas", "- Tiburones", "- Halcones", "- Leones",
                "Copa del Sur", "Liga de Ascenso"), teamRows(alerts));

        // Both clicks use the row views attached before the list lays out again, so the child at
        // position 6 is still the Liga de Ascenso header.
        StandIns.list(alerts).getChildAt(5).performClick();
        StandIns.list(alerts).getChildAt(6).performClick();
        // Eleven rows come from the seven shown earlier plus three Copa del Sur teams and the
        // no-teams message for Liga de Ascenso.
        StandIns.idleUntil("the other tournaments", () -> teamRows(alerts).size() == 11);
        assertEquals(Arrays.asList("Copa del Sur", "- Halcones", "- Venados", "- Toros", "Liga de Ascenso",
                home.getString(R.string.error_no_teams)), teamRows(alerts).subList(5, 11));

        // Following Halcones turns its bell on in both tournaments.
        teamRow(alerts, "Halcones").findViewById(R.id.row_simple_team_ic_notification).performClick();
        // Halcones appears twice, at rows 3 and 6, and both bells must turn on from one click.
        StandIns.idleUntil("the bells", () -> teamRows(alerts).get(3).equals("- Halcones (on)") && teamRows(alerts).get(6).equals("- Halcones (on)"));
        runSubscriptionService(nextService());
        // t33 stays first and unchanged, so an id containing t3 was not treated as Halcones.
        assertEquals(Arrays.asList("t33", "t3"), storedTeamIds());
        assertTrue(StandIns.logged("FirebaseMessaging").get(1).startsWith("subscribeToTopic /topics/9003"));
        assertTrue(StandIns.logged("FirebaseAnalytics").contains("subscription {team_id=t3, team_name=Halcones}"));

        // The bell again unfollows.
        teamRow(alerts, "Halcones").findViewById(R.id.row_simple_team_ic_notification).performClick();
        StandIns.idleUntil("the bells", () -> teamRows(alerts).get(3).equals("- Halcones"));
        runSubscriptionService(nextService());
        assertEquals(Arrays.asList("t33"), storedTeamIds());
        assertTrue(StandIns.logged("FirebaseMessaging").get(2).startsWith("unsubscribeFromTopic /topics/9003"));
    }

    /**
     * The team name is set to the id, which is enough for this test's checks.
     */
    private static Intent request(String teamId, boolean subscribing) {
        SubscriptionService.PendingTask task = new SubscriptionService.PendingTask();
        task.idToSubscribe = teamId;
        task.teamName = teamId;
        task.isSubscribing = subscribing;
        return new Intent(RuntimeEnvironment.getApplication(), SubscriptionService.class).putExtra("PARAM_SUB", task);
    }

    @Test
    public void theServiceRunsOneRequestAtATimeAndAQueuedOppositeRequestCancelsBoth() throws Exception {
        final SubscriptionService service = Robolectric.buildService(SubscriptionService.class).create().get();
        // The first request starts running at once; each later one is queued behind it.
        service.onStartCommand(request("t1", true), 0, 1);
        service.onStartCommand(request("t2", true), 0, 2);
        // This queued unsubscribe meets the queued subscribe for t2, and both are dropped, so t2
        // never reaches FirebaseMessaging.
        service.onStartCommand(request("t2", false), 0, 3);
        // The running request is not cancelled: its opposite waits its turn.
        service.onStartCommand(request("t1", false), 0, 4);
        // Tracing the queue: subscribe t1 runs, the t2 pair cancels, unsubscribe t1 then runs, and
        // subscribe t4 runs last, leaving only t4 stored.
        service.onStartCommand(request("t4", true), 0, 5);
        StandIns.idleUntil("the queue", () -> shadowOf(service).isStoppedBySelf());

        assertEquals(Arrays.asList("t4"), storedTeamIds());
        List<String> calls = new ArrayList<>();
        // Only the text before " -> " is compared, so the call's outcome appended to each message
        // does not affect the check.
        for (String message : StandIns.logged("FirebaseMessaging")) calls.add(message.split(" -> ")[0]);
        assertEquals(Arrays.asList("subscribeToTopic /topics/9001", "unsubscribeFromTopic /topics/9001",
                "subscribeToTopic /topics/9004"), calls);
    }

    @Test
    public void myTeamsListsTheFollowedTeamsWhoseBellUnfollows() throws Exception {
        HomeActivity home = StartAndDrawerTest.startHome();
        // With nothing followed yet, the section shows the no-favourites placeholder.
        View none = childList(StandIns.section(home, R.id.navdrawer_item_3), R.id.frag_myteams_container_fragment);
        assertEquals(home.getString(R.string.error_no_fav_teams), StandIns.placeholder(none));

        MatchesTest.follow("t1", "Águilas", "9001");
        // Switching to another section and back rebuilds my-teams, so it reads the follow stored
        // in between.
        StandIns.section(home, R.id.navdrawer_item_1);
        final View mine = childList(StandIns.section(home, R.id.navdrawer_item_3), R.id.frag_myteams_container_fragment);
        assertEquals(Arrays.asList("- Águilas (on)"), teamRows(mine));

        teamRow(mine, "Águilas").findViewById(R.id.row_simple_team_ic_notification).performClick();
        // The bell's switch is checked after the main looper has run, and before the service runs,
        // so the row updates ahead of storage.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("- Águilas"), teamRows(mine));
        Intent started = nextService();
        // The started task must be an unsubscribe, which then empties the stored teams.
        assertFalse(((SubscriptionService.PendingTask) started.getSerializableExtra("PARAM_SUB")).isSubscribing);
        runSubscriptionService(started);
        assertTrue(storedTeamIds().isEmpty());

        // After unfollowing, the row is still attached, and tapping its content opens the team
        // calendar.
        teamRow(mine, "Águilas").findViewById(R.id.row_simple_team_container_content).performClick();
        assertEquals(TeamDetailActivity.class.getName(), StandIns.nextStarted().getComponent().getClassName());
    }
}
