/*
 * Robolectric tests of the lists that load feeds: the five football home tabs, Videos, More Sports
 * and the four Other Worlds pages. They check the row titles shown, the section_view events, the
 * placeholder text when a feed is empty or fails, and reloading by refresh. Tests point
 * StandIns.contentServer at src/test/resources/standin-empty to reach the error states, and call
 * it with no argument to bring back the usual feeds. Each test starts from the usual feeds, set
 * before it runs.
 */
package com.ralberex.mediotiempo;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

import com.ralberex.mediotiempo.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import mx.cyvavik.internal.commons.androidutils.view.AsyncTaskRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 3, 17 and 20: the football home's tabs, the other feed sections and their error paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es-rMX-w360dp-h800dp")
public class FeedListsTest {

    @Before
    public void setUp() throws Exception {
        StandIns.contentServer();
    }

    /**
     * Every list checked here, galleries, videos and cartoons included, puts its title in
     * row_news_tv_title, so one helper reads all of them.
     */
    private static List<String> titles(View list) {
        return StandIns.rowTexts(list, R.id.row_news_tv_title);
    }

    @Test
    public void theFootballHomeTabsListTheirFeeds() throws Exception {
        HomeActivity home = StartAndDrawerTest.startHome();
        Fragment football = StartAndDrawerTest.current(home);
        TabLayout tabs = (TabLayout) football.getView().findViewById(R.id.frag_home_tabs);
        // The home has five tabs, with cartoons last at index 4, which is where the page lookups
        // below reach it.
        assertEquals(5, tabs.getTabCount());
        assertEquals("Cartones", tabs.getTabAt(4).getText().toString());

        List<String> news = titles(StandIns.page(football, R.id.frag_home_vp, 0));
        assertEquals(Arrays.asList("Águilas remontan y se afianzan en la cima", "Halcones presentan a su nuevo delantero",
                "Leones cierran la semana con práctica a puerta cerrada", "Venados anuncian renovación de su estadio"), news);
        View firstRow = StandIns.list(StandIns.page(football, R.id.frag_home_vp, 0)).getChildAt(0);
        assertEquals("Dos goles en el segundo tiempo dieron la vuelta al marcador.",
                ((android.widget.TextView) firstRow.findViewById(R.id.row_news_tv_desc)).getText().toString());

        // Tab 1, most viewed, is only counted: three rows.
        assertEquals(3, titles(StandIns.page(football, R.id.frag_home_vp, 1)).size());
        assertEquals(Arrays.asList("Las mejores imágenes de la jornada", "La nueva camiseta de Leones"),
                titles(StandIns.page(football, R.id.frag_home_vp, 2)));
        assertEquals(Arrays.asList("Resumen: Águilas 2-1 Tiburones", "Entrevista con el técnico de Halcones"),
                titles(StandIns.page(football, R.id.frag_home_vp, 3)));
        // Three cartoon feeds, merged newest first.
        assertEquals(Arrays.asList("La tabla al revés", "El VAR de vacaciones", "El fichaje del siglo", "El portero distraído"),
                titles(StandIns.page(football, R.id.frag_home_vp, 4)));
        // This event is checked only after every tab has been read, so it shows that the cartoons
        // tab logged its section when it was reached.
        assertTrue(StandIns.logged("FirebaseAnalytics").contains("section_view {section=football_cartoons}"));
    }

    @Test
    public void videosMoreSportsAndOtherWorldsListTheirFeeds() throws Exception {
        HomeActivity home = StartAndDrawerTest.startHome();

        // navdrawer_item_5 opens Videos, 6 More Sports and 7 Other Worlds. Each of the four Other
        // Worlds pages lists a single row, and cars is the last page read.
        View videos = StandIns.section(home, R.id.navdrawer_item_5).getView();
        StandIns.awaitList(videos);
        assertEquals("Resumen: Águilas 2-1 Tiburones", titles(videos).get(0));

        View moreSports = StandIns.section(home, R.id.navdrawer_item_6).getView();
        StandIns.awaitList(moreSports);
        assertEquals(Arrays.asList("Final de baloncesto se define en el quinto juego", "Récord nacional en los 400 metros"),
                titles(moreSports));

        Fragment otherWorlds = StandIns.section(home, R.id.navdrawer_item_7);
        String[] expected = {"Así funcionan los nuevos balones con sensor", "Porras en el estadio",
                "El torneo de videojuegos de fútbol reparte su mayor bolsa", "El nuevo deportivo eléctrico llega al país"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(Arrays.asList(expected[i]), titles(StandIns.page(otherWorlds, R.id.frag_otherworlds_vp, i)));
        }
        assertTrue(StandIns.logged("FirebaseAnalytics").contains("section_view {section=other_worlds_cars}"));
    }

    @Test
    public void aFailingFeedShowsNotAvailableAndAnEmptyOneNoData() throws Exception {
        HomeActivity home = StartAndDrawerTest.startHome();
        // The source is switched only after the home has loaded, so only the sections opened
        // afterwards read from the empty folder. There Videos loads with no rows, giving
        // error_no_data, while More Sports gives error_not_available.
        StandIns.contentServer("src/test/resources/standin-empty");
        Fragment football = StandIns.section(home, R.id.navdrawer_item_5);
        View videos = football.getView();
        StandIns.awaitList(videos);
        assertEquals(home.getString(R.string.error_no_data), StandIns.placeholder(videos));
        // After a failed first load the list is hidden, so a pull reaches the spinner; its
        // animation, which Robolectric does not run for views, then calls onRefresh.
        assertEquals(View.GONE, StandIns.list(videos).getVisibility());
        assertTrue(pull(videos));
        // The usual feeds are brought back before the refresh, so the reload fills the list with
        // the usual videos.
        StandIns.contentServer();
        StandIns.first(videos, AsyncTaskRecyclerView.class, false).onRefresh();
        StandIns.awaitList(videos);
        assertEquals("Resumen: Águilas 2-1 Tiburones", titles(videos).get(0));
        // Switched again so that More Sports opens in its failing state.
        StandIns.contentServer("src/test/resources/standin-empty");

        View moreSports = StandIns.section(home, R.id.navdrawer_item_6).getView();
        StandIns.awaitList(moreSports);
        assertEquals(home.getString(R.string.error_not_available), StandIns.placeholder(moreSports));
    }

    /** Drags a finger down the list as a user pulls to refresh; true when the spinner starts. */
    private static boolean pull(View asyncList) {
        SwipeRefreshLayout swipe = StandIns.first(asyncList, SwipeRefreshLayout.class, true);
        long now = SystemClock.uptimeMillis();
        // Each step pairs a touch action with a y coordinate that also serves as its time offset
        // in milliseconds. The finger goes down at y 50 and ends at y 1000, all at x 100, making a
        // long downward drag.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
            // The arguments are the down time, the event time, the action, x, y and no meta state.
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + step[1], step[0], 100, step[1], 0));
        }
        return swipe.isRefreshing();
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        HomeActivity home = StartAndDrawerTest.startHome();
        View news = StandIns.page(StartAndDrawerTest.current(home), R.id.frag_home_vp, 0);
        // The news tab starts with four rows. A refresh against the empty folder replaces them
        // with the error_not_available placeholder instead of keeping the old rows.
        assertEquals(4, titles(news).size());

        StandIns.contentServer("src/test/resources/standin-empty");
        ((AsyncTaskRecyclerView) news).onRefresh();
        StandIns.awaitList(news);
        assertEquals(home.getString(R.string.error_not_available), StandIns.placeholder(news));
    }
}
