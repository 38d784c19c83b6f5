/*
 * Robolectric tests that open the article, gallery, cartoon and video screens, most of them from
 * rows of the football home. They check what each screen shows, the intents it starts, and the
 * analytics and comScore events it logs. Each test runs with Mexican Spanish resources on a 360 by
 * 800 dp screen. Helpers from StandIns and StartAndDrawerTest start the home screen, wait for
 * loading, take the last started intent and read logged events. A screen counts as loaded once its
 * loader view is no longer shown.
 */
package com.ralberex.mediotiempo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brightcove.player.view.BrightcoveVideoView;
import com.ralberex.mediotiempo.activity.CartoonActivity;
import com.ralberex.mediotiempo.activity.GalleryActivity;
import com.ralberex.mediotiempo.activity.HomeActivity;
import com.ralberex.mediotiempo.activity.MatchDetailActivity;
import com.ralberex.mediotiempo.activity.NewsDetailActivity;
import com.ralberex.mediotiempo.activity.TeamDetailActivity;
import com.ralberex.mediotiempo.activity.TournamentActivity;
import com.ralberex.mediotiempo.activity.VideoPlayerActivity;
import com.ralberex.mediotiempo.fragment.NetImageFragment;
import com.ralberex.mediotiempo.object.FavouriteContent;
import com.ralberex.mediotiempo.object.UIGallery;
import com.ralberex.mediotiempo.object.UINewsItem;
import com.ralberex.mediotiempo.util.Utils;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 4 to 9, 18 and the missing-extra error path: news detail, gallery, cartoon, video,
 * favourites, share and About.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es-rMX-w360dp-h800dp")
public class ContentScreensTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that each one reads the content whose titles and links the
        // assertions below expect, even after another test switched the source.
        StandIns.contentServer();
    }

    /** Taps row i of the list on page i of the football home and returns the intent it started. */
    private static Intent tapHomeRow(HomeActivity home, int tab, int row) throws Exception {
        // The tab index follows the home's page order, as the titles checked in FeedListsTest
        // show: 0 is news, 2 galleries, 3 videos and 4 cartoons. The row is clicked as a user
        // would tap it, and the intent that click started is what the test then launches by hand.
        View list = StandIns.page(StartAndDrawerTest.current(home), R.id.frag_home_vp, tab);
        StandIns.list(list).getChildAt(row).performClick();
        return StandIns.nextStarted();
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and making it visible, so its
        // views exist and its first load has begun before the caller looks at it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Toolbar toolbar(Activity activity, int id) {
        return (Toolbar) activity.findViewById(id);
    }

    private static void tapAction(Toolbar toolbar, int itemId) {
        // performIdentifierAction runs the menu item's handler as a tap would; idling the main
        // looper then runs whatever that handler posted, before the caller checks the result.
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int shownIcon(MenuItem item) {
        Drawable icon = item.getIcon();
        // Which star is shown is told apart by the colour of the single pixel at (16, 16) of the
        // icon's current bitmap. This works only while the selected and unselected drawables
        // differ at that pixel.
        return ((BitmapDrawable) icon.getCurrent()).getBitmap().getPixel(16, 16);
    }

    private static int iconColour(int drawableId) {
        // Reads the same pixel straight from the drawable resource, giving the reference value
        // that shownIcon is compared with.
        return ((BitmapDrawable) RuntimeEnvironment.getApplication().getResources().getDrawable(drawableId))
                .getBitmap().getPixel(16, 16);
    }

    private static NewsDetailActivity openArticle(Intent intent) throws Exception {
        final NewsDetailActivity detail = launch(NewsDetailActivity.class, intent);
        // Waits for the loader to hide rather than for a fixed time, since the article is read and
        // shown only after its document loads.
        StandIns.idleUntil("the article", () -> !detail.findViewById(R.id.frag_news_detail_loader).isShown());
        return detail;
    }

    @Test
    public void aNewsRowOpensItsArticleWithRelatedNews() throws Exception {
        HomeActivity home = StartAndDrawerTest.startHome();
        Intent intent = tapHomeRow(home, 0, 0);
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());

        NewsDetailActivity detail = openArticle(intent);
        assertEquals("Águilas remontan y se afianzan en la cima",
                ((TextView) detail.findViewById(R.id.frag_news_detail_tv_title)).getText().toString());
        assertEquals("Redacción Medio Tiempo",
                ((TextView) detail.findViewById(R.id.frag_news_detail_tv_author)).getText().toString());
        assertEquals("Hace 35 minutos", ((TextView) detail.findViewById(R.id.frag_news_detail_tv_time)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.frag_news_detail_tv_content)).getText().toString()
                .startsWith("Las Águilas del Valle vencieron 2-1"));
        android.view.ViewGroup related = (android.view.ViewGroup) detail.findViewById(R.id.frag_news_detail_container_related_inner);
        assertEquals(2, related.getChildCount());
        assertTrue(StandIns.logged("FirebaseAnalytics").contains("content_view {type=news, value=http://www.mediotiempo.example/n1}"));

        // Related row 0 leads to the second news article, and row 1 to the third, which is checked
        // further down.
        related.getChildAt(0).performClick();
        Intent relatedIntent = StandIns.nextStarted();
        NewsDetailActivity second = openArticle(relatedIntent);
        assertEquals("Halcones presentan a su nuevo delantero",
                ((TextView) second.findViewById(R.id.frag_news_detail_tv_title)).getText().toString());

        // An article whose document has no related news at all still shows, without that section.
        related.getChildAt(1).performClick();
        NewsDetailActivity third = openArticle(StandIns.nextStarted());
        assertEquals("Leones cierran la semana con práctica a puerta cerrada",
                ((TextView) third.findViewById(R.id.frag_news_detail_tv_title)).getText().toString());
        assertFalse(third.findViewById(R.id.frag_news_detail_container_related).isShown());
    }

    @Test
    public void anArticleThatFailsToLoadKeepsItsLoaderAndShareWaits() throws Exception {
        UINewsItem missing = new UINewsItem();
        missing.title = "Nota retirada";
        missing.contentUrl = "http://www.news-feed.example/articulos/no-existe.xml";
        final NewsDetailActivity detail = launch(NewsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("param_news_item", missing));
        // settle is used instead of idleUntil because the loader is expected to stay shown, so
        // waiting for it to hide could never succeed.
        StandIns.settle();
        assertTrue(detail.findViewById(R.id.frag_news_detail_loader).isShown());
        assertEquals("", ((TextView) detail.findViewById(R.id.frag_news_detail_tv_title)).getText().toString());

        tapAction(toolbar(detail, R.id.act_news_detail_toolbar), R.id.generic_content_action_share);
        // With no loaded content, share starts no intent and only shows the app_wait_load toast.
        assertNull(StandIns.nextStarted());
        assertEquals(detail.getString(R.string.app_wait_load), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheTitleAndLink() throws Exception {
        HomeActivity home = StartAndDrawerTest.startHome();
        // Row 1 of the news tab is article n2; the shared text is its title, a newline, then its
        // web link, and the share event logs that same link.
        NewsDetailActivity detail = openArticle(tapHomeRow(home, 0, 1));
        tapAction(toolbar(detail, R.id.act_news_detail_toolbar), R.id.generic_content_action_share);
        Intent share = StandIns.nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Halcones presentan a su nuevo delantero\nhttp://www.mediotiempo.example/n2",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(StandIns.logged("FirebaseAnalytics").contains("share {type=news, value=http://www.mediotiempo.example/n2}"));
    }

    @Test
    public void theStarAddsAndRemovesAFavouriteListedInFavourites() throws Exception {
        HomeActivity home = StartAndDrawerTest.startHome();
        final Intent article = tapHomeRow(home, 0, 0);
        final NewsDetailActivity detail = openArticle(article);
        final Toolbar toolbar = toolbar(detail, R.id.act_news_detail_toolbar);
        MenuItem star = toolbar.getMenu().findItem(R.id.generic_content_action_fav);
        assertEquals(iconColour(R.drawable.ic_action_favourite_unselected), shownIcon(star));

        tapAction(toolbar, R.id.generic_content_action_fav);
        assertEquals(iconColour(R.drawable.ic_action_favourite_selected), shownIcon(star));
        // Favourites are keyed by the url of the article's document, not by the web link that the
        // analytics events carry.
        final String url = "http://www.news-feed.example/articulos/n1.xml";
        // The icon changes at once, but the stored favourite is waited for, since it may be
        // written only after the tap returns.
        StandIns.idleUntil("the favourite to be stored", () -> Utils.isContentFavourite(detail, url));

        // Opened again, the article reads its star back.
        NewsDetailActivity again = openArticle(article);
        assertEquals(iconColour(R.drawable.ic_action_favourite_selected),
                shownIcon(toolbar(again, R.id.act_news_detail_toolbar).getMenu().findItem(R.id.generic_content_action_fav)));

        // The Favourites section lists it, and opens it.
        Fragment favourites = StandIns.section(home, R.id.navdrawer_item_8);
        StandIns.idleUntil("the favourites list", () -> favourites.getChildFragmentManager().getFragments().size() > 0);
        View list = favourites.getChildFragmentManager().getFragments().get(0).getView();
        StandIns.awaitList(list);
        assertEquals("Águilas remontan y se afianzan en la cima", StandIns.rowTexts(list, R.id.row_news_tv_title).get(0));
        StandIns.list(list).getChildAt(0).performClick();
        NewsDetailActivity fromFavourites = openArticle(StandIns.nextStarted());

        // Its star removes it; the list then says there are none.
        tapAction(toolbar(fromFavourites, R.id.act_news_detail_toolbar), R.id.generic_content_action_fav);
        // Opening it again from Favourites and tapping the star there removes the stored entry
        // that the first screen created.
        StandIns.idleUntil("the favourite to be removed", () -> !Utils.isContentFavourite(detail, url));
        ((mx.cyvavik.internal.commons.androidutils.view.AsyncTaskRecyclerView) list).onRefresh();
        StandIns.awaitList(list);
        assertEquals(home.getString(R.string.error_no_data), StandIns.placeholder(list));

        // A favourite whose url holds this one's is another item: the article opens unstarred,
        // and its star adds and then removes only its own.
        UINewsItem other = new UINewsItem();
        other.contentUrl = url + "?pagina=2";
        // The other favourite is written straight into the default Realm in its own transaction,
        // and the instance is closed again before the screen reads it.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(new FavouriteContent(other));
        realm.commitTransaction();
        realm.close();
        Toolbar thirdBar = toolbar(openArticle(article), R.id.act_news_detail_toolbar);
        assertEquals(iconColour(R.drawable.ic_action_favourite_unselected),
                shownIcon(thirdBar.getMenu().findItem(R.id.generic_content_action_fav)));
        tapAction(thirdBar, R.id.generic_content_action_fav);
        StandIns.idleUntil("the favourite to be stored", () -> Utils.isContentFavourite(detail, url));
        tapAction(thirdBar, R.id.generic_content_action_fav);
        StandIns.idleUntil("the favourite to be removed", () -> !Utils.isContentFavourite(detail, url));
        // Both taps touched only the article's own entry: the favourite with the longer url is
        // still stored.
        assertTrue(Utils.isContentFavourite(detail, other.contentUrl));
    }

    @Test
    public void aGalleryPagesThroughItsImages() throws Exception {
        HomeActivity home = StartAndDrawerTest.startHome();
        Intent intent = tapHomeRow(home, 2, 0);
        final GalleryActivity gallery = launch(GalleryActivity.class, intent);
        StandIns.idleUntil("the gallery", () -> !gallery.findViewById(R.id.act_gallery_loader).isShown());
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.act_gallery_vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(gallery.findViewById(R.id.act_gallery_indicator).isShown());
        assertEquals("Las mejores imágenes de la jornada", toolbar(gallery, R.id.act_gallery_toolbar).getTitle().toString());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StandIns.logged("FirebaseAnalytics").contains("content_view {type=gallery, value=http://www.mediotiempo.example/g1}"));
    }

    @Test
    public void aSingleImageGalleryHidesTheIndicatorAndAnEmptyOneCloses() throws Exception {
        final GalleryActivity single = launch(GalleryActivity.class, galleryIntent("g2"));
        StandIns.idleUntil("the gallery", () -> !single.findViewById(R.id.act_gallery_loader).isShown());
        assertEquals(1, ((ViewPager) single.findViewById(R.id.act_gallery_vp)).getAdapter().getCount());
        assertFalse(single.findViewById(R.id.act_gallery_indicator).isShown());

        final GalleryActivity empty = launch(GalleryActivity.class, galleryIntent("g5"));
        StandIns.idleUntil("the empty gallery to close", empty::isFinishing);
        assertEquals(empty.getString(R.string.error_no_data), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a gallery intent directly, without the home screen: the id picks the document under
     * galerias/ and also serves as the title.
     */
    private static Intent galleryIntent(String id) {
        UIGallery item = new UIGallery();
        item.title = id;
        item.contentUrl = "http://www.news-feed.example/galerias/" + id + ".xml";
        return new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("param_gallery", item);
    }

    @Test
    public void aCartoonRowOpensTheCartoonImage() throws Exception {
        HomeActivity home = StartAndDrawerTest.startHome();
        Intent intent = tapHomeRow(home, 4, 0);
        CartoonActivity cartoon = launch(CartoonActivity.class, intent);
        Fragment image = cartoon.getSupportFragmentManager().findFragmentById(R.id.act_cartoon_container_image);
        assertTrue(image instanceof NetImageFragment);
        assertEquals("La tabla al revés", toolbar(cartoon, R.id.act_cartoon_toolbar).getTitle().toString());
        assertTrue(StandIns.logged("FirebaseAnalytics").contains("content_view {type=cartoon, value=http://img.news-feed.example/c2.jpg}"));
    }

    @Test
    public void aVideoRowHandsTheMp4ToThePlayerAndTagsPlayAndStop() throws Exception {
        HomeActivity home = StartAndDrawerTest.startHome();
        Intent intent = tapHomeRow(home, 3, 0);
        // The controller is kept so the test can drive pause, stop and destroy afterwards.
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        BrightcoveVideoView view = (BrightcoveVideoView) player.get().findViewById(R.id.act_video_player);
        assertEquals("http://video.news-feed.example/v1.mp4", view.getCurrentVideo().getProperties().get("url"));
        assertTrue(StandIns.logged("comScore").contains("uxActive"));
        assertTrue(StandIns.logged("comScore").contains("viewEvent {name=Resumen: Águilas 2-1 Tiburones}"));

        player.pause().stop().destroy();
        assertTrue(StandIns.logged("comScore").contains("uxInactive"));
    }

    @Test
    public void aboutButtonsOpenTheirLinks() throws Exception {
        HomeActivity home = StartAndDrawerTest.startHome();
        // navdrawer_item_10 opens About. Each pair below holds a button id and the string resource
        // that its ACTION_VIEW data must match.
        StandIns.section(home, R.id.navdrawer_item_10);
        int[][] buttons = {{R.id.frag_about_btn_fb, R.string.frag_about_link_facebook},
                {R.id.frag_about_btn_tw, R.string.frag_about_link_twitter},
                {R.id.frag_about_btn_terms, R.string.frag_about_link_terms},
                {R.id.frag_about_btn_privacy, R.string.frag_about_link_privacy}};
        for (int[] button : buttons) {
            home.findViewById(button[0]).performClick();
            Intent intent = StandIns.nextStarted();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(home.getString(button[1]), intent.getDataString());
        }
    }

    @Test
    public void anActivityStartedWithoutItsExtraShowsTheNavigationErrorAndCloses() {
        Class<?>[] screens = {NewsDetailActivity.class, GalleryActivity.class, CartoonActivity.class, VideoPlayerActivity.class,
                MatchDetailActivity.class, TeamDetailActivity.class, TournamentActivity.class};
        for (Class<?> screen : screens) {
            // The toast is reset on each pass so that the latest toast can only come from the
            // screen under test, not from the previous one.
            ShadowToast.reset();
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen,
                    new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("unrelated", 1)).create().get();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
            assertEquals(activity.getString(R.string.error_activity_no_extras), ShadowToast.getTextOfLatestToast());
        }
    }
}
