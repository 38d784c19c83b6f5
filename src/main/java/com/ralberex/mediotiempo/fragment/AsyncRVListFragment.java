/*
 * Shows one of several content lists in a swipe-to-refresh recycler view, chosen by an integer
 * type that newInstance stores and onCreate reads back. performTask maps that type to one or more
 * HTTP feeds, or to locally stored favourites, and parses the text with a parser chosen by the
 * same type. It returns a result bundle that carries either the list or an error message.
 * buildAdapter wraps a successful list in GenericListAdapter with this fragment as click listener,
 * and onClick opens the tapped item. The same type also picks the analytics tags in
 * assignStringTag.
 */
package com.ralberex.mediotiempo.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.adapter.GenericListAdapter;
import com.ralberex.mediotiempo.legacy.util.APIUtils;
import com.ralberex.mediotiempo.object.FavouriteContent;
import com.ralberex.mediotiempo.object.UICartoon;
import com.ralberex.mediotiempo.object.UIContentItem;
import com.ralberex.mediotiempo.object.UIGallery;
import com.ralberex.mediotiempo.object.UINewsItem;
import com.ralberex.mediotiempo.util.APIParser;
import com.ralberex.mediotiempo.util.Properties;
import com.ralberex.mediotiempo.util.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import mx.cyvavik.internal.commons.androidutils.adapter.UpdateableAdapter;
import mx.cyvavik.internal.commons.androidutils.view.AsyncTaskRecyclerView;

 /**
  * The fragment is both the task handler the recycler view calls to load and wrap data, and the
  * click listener handed to the list adapter.
  */
 public class AsyncRVListFragment extends MDMTBaseFragment implements AsyncTaskRecyclerView.TaskEventHandler, View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the type and onCreate reads it back.
     */
    private static final String ARG_UI_TYPE = "PARAM_TYPE";

    /**
     * Type codes accepted by newInstance. Each one selects a feed, a parser and a pair of tags;
     * MAIN_VIDEOS and ALL_VIDEOS load the same feed with the same parser and the same tags.
     */
    public static final int UI_TYPE_MAIN_NEWS = 10;

    public static final int UI_TYPE_MAIN_MOREVIEW = 11;
    public static final int UI_TYPE_MAIN_GALLERY = 12;
    public static final int UI_TYPE_MAIN_VIDEOS = 13;
    public static final int UI_TYPE_MAIN_CARTOONS = 14;

    public static final int UI_TYPE_ALL_VIDEOS = 40;

    public static final int UI_TYPE_MORE_SPORTS = 20;
    public static final int UI_TYPE_OTHER_TECH = 30;
    public static final int UI_TYPE_OTHER_GIRLS = 31;
    public static final int UI_TYPE_OTHER_CARS = 32;
    public static final int UI_TYPE_OTHER_GAMES = 33;

    public static final int UI_TYPE_FAVOURITES = 50;

    private AsyncTaskRecyclerView asyncTaskRecyclerView;

    /**
     * One of the UI_TYPE codes. It stays 0 if no arguments were set, and 0 matches no case in
     * assignStringTag or performTask, so such a list loads nothing and reports no data.
     */
    private int uiType;

    /**
     * The type goes into the arguments bundle rather than a field, so onCreate can read it back,
     * including when the system recreates the fragment.
     */
    public static AsyncRVListFragment newInstance(int type) {
        AsyncRVListFragment fragment = new AsyncRVListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_UI_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void assignStringTag() {
        // Both tag fields get the same string for each type; an unknown type leaves them as they
        // were.
        switch (uiType) {
            case UI_TYPE_MAIN_NEWS:
                mStringTagAnalytics = "mtNoticiasFutbol";
                mStringTagComScore = "mtNoticiasFutbol";
                break;
            case UI_TYPE_MAIN_MOREVIEW:
                mStringTagAnalytics = "mtMasVistas";
                mStringTagComScore = "mtMasVistas";
                break;
            case UI_TYPE_MAIN_GALLERY:
                mStringTagAnalytics = "mtMultimediaGalerias";
                mStringTagComScore = "mtMultimediaGalerias";
                break;
            case UI_TYPE_MAIN_VIDEOS:
                mStringTagAnalytics = "mtMultimediaVideos";
                mStringTagComScore = "mtMultimediaVideos";
                break;
            case UI_TYPE_MAIN_CARTOONS:
                mStringTagAnalytics = "mtMultimediaCartones";
                mStringTagComScore = "mtMultimediaCartones";
                break;
            case UI_TYPE_MORE_SPORTS:
                mStringTagAnalytics = "mtNoticiasOtrosDeportes";
                mStringTagComScore = "mtNoticiasOtrosDeportes";
                break;
            case UI_TYPE_OTHER_TECH:
                mStringTagAnalytics = "mtOtrosTecnologia";
                mStringTagComScore = "mtOtrosTecnologia";
                break;
            case UI_TYPE_OTHER_GIRLS:
                mStringTagAnalytics = "mtOtrosChicas";
                mStringTagComScore = "mtOtrosChicas";
                break;
            case UI_TYPE_OTHER_CARS:
                mStringTagAnalytics = "mtOtrosAutos";
                mStringTagComScore = "mtOtrosAutos";
                break;
            case UI_TYPE_OTHER_GAMES:
                mStringTagAnalytics = "mtOtrosVideojuegos";
                mStringTagComScore = "mtOtrosVideojuegos";
                break;
            case UI_TYPE_ALL_VIDEOS:
                mStringTagAnalytics = "mtMultimediaVideos";
                mStringTagComScore = "mtMultimediaVideos";
                break;
            case UI_TYPE_FAVOURITES:
                mStringTagAnalytics = "mtConfiguracionMisNoticias";
                mStringTagComScore = "mtConfiguracionMisNoticias";
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uiType = getArguments().getInt(ARG_UI_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated root is itself the AsyncTaskRecyclerView and is returned as the fragment's
        // view, so the cast depends on the layout's root element.
        this.asyncTaskRecyclerView = (AsyncTaskRecyclerView) inflater.inflate(R.layout.view_generic_asyncrv, container, false);

        AsyncTaskRecyclerView.PlaceholderViewContainer placeholder = new AsyncTaskRecyclerView.PlaceholderViewContainer();
        placeholder.view = inflater.inflate(R.layout.view_placeholder, null, false);
        placeholder.imageViewForPlaceholderId = 0;
        placeholder.textViewForMessageId = R.id.view_placeholder_tv;

        View loader = inflater.inflate(R.layout.view_loading, null, false);

        // Registers this fragment as the handler, so the recycler view calls performTask to load
        // and buildAdapter to show the result.
        this.asyncTaskRecyclerView.initWithSwipeRefresh(placeholder, loader, new AsyncTaskRecyclerView.TaskEventBundle(this, 0), Properties.SWIPE_LAYOUT_COLORS);

        return this.asyncTaskRecyclerView;
    }

    @Override
    public void onStop() {
        // Cancels any load still running before the fragment stops.
        this.asyncTaskRecyclerView.cancelAsyncTask();
        super.onStop();
    }

    @Override
    public AsyncTaskRecyclerView.ResultBundle performTask(AsyncTask task, Object input) {

        // If getString on the next line throws, this all-null bundle is the one the catch fills in
        // and returns.
        AsyncTaskRecyclerView.ResultBundle bundle = new AsyncTaskRecyclerView.ResultBundle(null, null, null, 0);

        try {
            // The error message starts as error_unknown and is cleared only when a non-empty list
            // is produced.
            bundle = new AsyncTaskRecyclerView.ResultBundle(null, getString(R.string.error_unknown), null, 0);

            String[] data = null;

            // Fetches the raw feed text. Cartoons download three feeds one after another into a
            // three-element array, and favourites fetch nothing and leave data null.
            switch (uiType) {
                case UI_TYPE_MAIN_NEWS:
                    data = new String[]{Utils.doSimpleGETRequest("http://www.news-feed.example/rss/movil_futbol")};
                    break;
                case UI_TYPE_MAIN_MOREVIEW:
                    data = new String[]{Utils.doSimpleGETRequest("http://www.news-feed.example/rss/ios_futbol")};
                    break;
                case UI_TYPE_MAIN_GALLERY:
                    data = new String[]{Utils.doSimpleGETRequest("http://www.news-feed.example/rss/movil_galerias_futbol")};
                    break;
                case UI_TYPE_MAIN_VIDEOS:
                    data = new String[]{Utils.doSimpleGETRequest("http://www.news-feed.example/json/msnvideo")};
                    break;
                case UI_TYPE_MAIN_CARTOONS:
                    data = new String[]{
                            Utils.doSimpleGETRequest("http://www.news-feed.example/rss/movil_cartones_artist_a.xml"),
                            Utils.doSimpleGETRequest("http://www.news-feed.example/rss/movil_cartones_artist_b.xml"),
                            Utils.doSimpleGETRequest("http://www.news-feed.example/rss/movil_cartones_artist_c.xml"),
                    };
                    break;
                case UI_TYPE_MORE_SPORTS:
                    data = new String[]{Utils.doSimpleGETRequest("http://www.news-feed.example/rss/movil_mas-deportes")};
                    break;
                case UI_TYPE_OTHER_TECH:
                    data = new String[]{Utils.doSimpleGETRequest("http://www.news-feed.example/rss/movil_tecnologia")};
                    break;
                case UI_TYPE_OTHER_GIRLS:
                    data = new String[]{Utils.doSimpleGETRequest("http://www.news-feed.example/rss/movil_chicas")};
                    break;
                case UI_TYPE_OTHER_CARS:
                    data = new String[]{Utils.doSimpleGETRequest("http://www.news-feed.example/rss/movil_autos")};
                    break;
                case UI_TYPE_OTHER_GAMES:
                    data = new String[]{Utils.doSimpleGETRequest("http://www.news-feed.example/rss/movil_videojuegos")};
                    break;
                case UI_TYPE_ALL_VIDEOS:
                    data = new String[]{Utils.doSimpleGETRequest("http://www.news-feed.example/json/msnvideo")};
                    break;
                case UI_TYPE_FAVOURITES:
                    // NOT USING CONTENT FROM WEB
                    break;


                default:
                    break;
            }

            // Trace for favourites: data is null, so the first part is true, but the type test
            // makes the whole condition false and favourites go on to parsing. For any web type, a
            // null array or a first response containing that text counts as no data.
            if ((data == null || data[0].contains("404 Not Found")) && uiType != UI_TYPE_FAVOURITES) {
                /* NO CONTENT FOUND OR FAILED TO LOAD */
                bundle.errorMessage = getString(R.string.error_no_data);
            } else {
                /* DATA READY TO PARSE */
                switch (uiType) {
                    case UI_TYPE_MORE_SPORTS:
                    case UI_TYPE_OTHER_TECH:
                    case UI_TYPE_OTHER_CARS:
                    case UI_TYPE_OTHER_GAMES:
                    case UI_TYPE_MAIN_MOREVIEW:
                    case UI_TYPE_MAIN_NEWS:
                        // News-style types parse the first response into UINewsItem rows; the
                        // class argument picks the item type the XML parser builds.
                        bundle.data = APIUtils.parseListFromXML(getContext(), data[0], UINewsItem.class);
                        break;
                    case UI_TYPE_MAIN_GALLERY:
                    case UI_TYPE_OTHER_GIRLS:
                        bundle.data = APIUtils.parseListFromXML(getContext(), data[0], UIGallery.class);
                        break;
                    case UI_TYPE_MAIN_VIDEOS:
                    case UI_TYPE_ALL_VIDEOS:
                        // Both video types read JSON rather than XML.
                        bundle.data = APIParser.parseVideosFromJSON(data[0]);
                        break;
                    case UI_TYPE_MAIN_CARTOONS:
                        // Each cartoon feed is parsed separately and appended in fetch order, then
                        // the merged list is sorted newest first by publish time.
                        ArrayList<UICartoon> cartoons = new ArrayList<>();
                        for (String s : data)
                            cartoons.addAll(APIUtils.parseListFromXML(getContext(), s, UICartoon.class));

                        Collections.sort(cartoons, new CartoonComparator());

                        bundle.data = cartoons;
                        break;

                    case UI_TYPE_FAVOURITES:
                        // Realm is initialised on each load before the default instance is opened.
                        // Items are converted to UIContentItem while the instance is still open,
                        // because managed Realm objects cannot be read after close.
                        Realm.init(getContext());
                        Realm realm = Realm.getDefaultInstance();

                        RealmResults<FavouriteContent> favourites = realm.where(FavouriteContent.class).findAll();

                        ArrayList<UIContentItem> output = new ArrayList<>();

                        for (FavouriteContent fav : favourites) {
                            output.add(fav.asUIContentItem());
                        }

                        bundle.data = output;

                        realm.close();
                        break;

                    default:
                        break;
                }

                // An empty parse result is reported as error_no_data with null data, the same as a
                // failed fetch. Otherwise the error is cleared so the list counts as a success.
                if (bundle.data.isEmpty()) {
                    bundle.errorMessage = getString(R.string.error_no_data);
                    bundle.data = null;
                } else
                    bundle.errorMessage = null;
            }
        } catch (Exception e) {
            // Any failure in fetching or parsing ends here. getString is wrapped again because it
            // can throw too, and the method must still return a bundle.
            e.printStackTrace();
            try {
                bundle.errorMessage = getString(R.string.error_not_available);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        return bundle;
    }

    @Override
    public UpdateableAdapter buildAdapter(ArrayList<?> dataFromSuccessfulTask) {
        // Passes this fragment as listener so row taps reach onClick.
        return new GenericListAdapter(dataFromSuccessfulTask, getContext(), this);
    }

    /* CLICKS MANAGEMENT */

    @Override
    public void onClick(View v) {
        // Only taps on a news row container are handled; the cast expects that view's tag to hold
        // a UIContentItem.
        switch (v.getId()) {
            case R.id.row_news_container_root:
                UIContentItem item = (UIContentItem) v.getTag();
                Utils.processItemClick(item, getActivity());
                break;

            default:
                break;
        }
    }

    /*
        COMPARATORS
     */

    // Sorts cartoons newest first
    private class CartoonComparator implements Comparator<UICartoon> {
        @Override
        public int compare(UICartoon first, UICartoon second) {
            // Explicit comparisons instead of subtraction, so large timestamps cannot wrap. A
            // newer first gives -1, so 2000 sorts before 1000. Equal times give 0, and the stable
            // Collections.sort keeps their merged feed order.
            return first.publishedDateInMilis == second.publishedDateInMilis ? 0 : first.publishedDateInMilis > second.publishedDateInMilis
                    ? -1 : 1;
        }
    }
}
