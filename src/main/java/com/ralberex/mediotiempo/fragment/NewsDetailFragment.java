/*
 * Displays one news article. The item passed to newInstance supplies only the URL, the analytics
 * tags and the initial favourite state; none of its text is drawn. The full article is fetched in
 * the background by SimpleNewsItemLoader, which sends a GET to contentUrl, parses the XML and
 * checks whether the item is a favourite. On a non-null result, onLoadFinished swaps content for
 * the loaded item, fills the views, sets the favourite icon and builds clickable rows for related
 * news. Share and favourite menu actions use whatever content holds at that moment, and the menu
 * may be created before or after loading finishes.
 */
package com.ralberex.mediotiempo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.legacy.util.APIUtils;
import com.ralberex.mediotiempo.object.UIContentItem;
import com.ralberex.mediotiempo.object.UINewsItem;
import com.ralberex.mediotiempo.util.GoogleFirebaseAnalytics;
import com.ralberex.mediotiempo.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Fragment that displays information of the given news
 */
public class NewsDetailFragment extends MDMTBaseFragment implements LoaderManager.LoaderCallbacks<UINewsItem>, View.OnClickListener {
	/** Entity hosted by the fragment */
    private UIContentItem content;

    // Argument keys
    private static final String ARG_ITEM = "PARAM_URL";

    // View references
    private View loader;
    private ImageView ivBanner;
    private TextView tvTitle;
    private TextView tvAuthor;
    private TextView tvTime;
    private TextView tvContent;
    private ViewGroup vgRelated;
    private ViewGroup vgRelatedInner;

    /**
     * Null until onCreateOptionsMenu runs; onLoadFinished updates its icon only when it exists.
     */
    private MenuItem favMenuItem;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
	 * Creates a new instance of {@link NewsDetailFragment}.
	 *
	 * @param newsItem The news item to display
     * @return The instance of {@link NewsDetailFragment}
	 */
    public static NewsDetailFragment newInstance(UIContentItem newsItem) {
	    NewsDetailFragment fragment = new NewsDetailFragment();
	    Bundle bundle = new Bundle();
	    // The item is stored as a Serializable argument, so it is restored together with the
	    // fragment.
	    bundle.putSerializable(ARG_ITEM, newsItem);
	    fragment.setArguments(bundle);

	    return fragment;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are needed in practice: without them content stays null, and onCreateLoader
        // and onCreateOptionsMenu read its fields.
        if (getArguments() != null) {
            content = (UIContentItem) getArguments().getSerializable(ARG_ITEM);

            // Runs only once content is set, since the tags are taken from its title and
            // identifier.
            assignStringTag();
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View v = inflater.inflate(R.layout.fragment_news_detail, container, false);

        // Views assignation
        ivBanner = (ImageView) v.findViewById(R.id.frag_news_detail_iv);
        tvTitle = (TextView) v.findViewById(R.id.frag_news_detail_tv_title);
        tvTime = (TextView) v.findViewById(R.id.frag_news_detail_tv_time);
        tvAuthor = (TextView) v.findViewById(R.id.frag_news_detail_tv_author);
        tvContent = (TextView) v.findViewById(R.id.frag_news_detail_tv_content);
        vgRelated = (ViewGroup) v.findViewById(R.id.frag_news_detail_container_related);
        vgRelatedInner = (ViewGroup) v.findViewById(R.id.frag_news_detail_container_related_inner);
        // The loading indicator is hidden only when a non-null result arrives; after a failed
        // fetch it stays visible.
        loader = v.findViewById(R.id.frag_news_detail_loader);

        // Initialize loader to fetch news information
        getLoaderManager().initLoader(0, null, this).forceLoad();
	    
	    return v;
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_content, menu);
        // Kept so onLoadFinished can set the icon. If loading finished before the menu existed,
        // the loaded state is shown here.
        favMenuItem = menu.findItem(R.id.generic_content_action_fav);
        favMenuItem.setIcon(content.isFavourite ? R.drawable.ic_action_favourite_selected
                : R.drawable.ic_action_favourite_unselected);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case R.id.generic_content_action_share:
                // Shares the link and title of the current content, which is the loaded item once
                // loading has succeeded.
                Utils.shareContent(getActivity(), content.link, content.title);

                // Send share event to Firebase Analytics
                new GoogleFirebaseAnalytics.SHARE().logAnalyticsEvent(mFirebaseAnalytics, new GoogleFirebaseAnalytics.EventBundle<>(0, content.link));

                handled = true;
                break;

            case R.id.generic_content_action_fav:
                // Favourite toggling is left to Utils, which receives both the menu item and the
                // current content.
                Utils.addOrRemoveFavContent(getContext(), item, content);
                handled = true;
                break;

            default:
                // Other items go to the base implementation, which decides the returned flag.
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Called by initLoader only when no loader with id 0 exists yet; otherwise the existing one is
     * reused, and the forceLoad after initLoader starts a fresh fetch each time the view is
     * created.
     */
    @Override
    public Loader<UINewsItem> onCreateLoader(int id, Bundle bundle) {
        // Fetches from the argument item's contentUrl; content must be non-null here. The loader
        // outlives the activity, so it keeps the application context.
        return new SimpleNewsItemLoader(getContext().getApplicationContext(), content.contentUrl);
    }

    @Override
    public void onLoadFinished(Loader<UINewsItem> loader, UINewsItem result) {
        // A null result means the fetch or parse failed; views, content and the loading indicator
        // are then left as they are.
        if(result != null) {
            // update information
            this.content = result;

            // Set initial favorite icon state
            if (favMenuItem != null) {
                favMenuItem.setIcon(content.isFavourite ? R.drawable.ic_action_favourite_selected
                : R.drawable.ic_action_favourite_unselected);
            }
            
            // Hide loading
            this.loader.setVisibility(View.GONE);

            // Display information
            Utils.configureNewsImage(getContext(), ivBanner, result.imageUrl);
            tvTitle.setText(result.title);
            tvAuthor.setText(result.author);
            tvTime.setText(result.publishedUserFriendlyDate);
            // The article body is HTML, rendered here as styled text.
            tvContent.setText(Html.fromHtml(result.content));

            // Add related articles
            vgRelatedInner.removeAllViews();
            if(result.relatedNews != null && !result.relatedNews.isEmpty()) {
                Context context = getContext();
                for(UIContentItem related: result.relatedNews) {
                    // Inflated with the container as parent for its layout params but not
                    // attached; addView below attaches it.
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.row_related_news_item, vgRelatedInner, false);
                    TextView vTitle = (TextView) v.findViewById(R.id.row_related_news_tv_title);
                    ImageView vImage = (ImageView) v.findViewById(R.id.row_related_news_iv);
                    vTitle.setText(related.title);
                    Utils.configureNewsImage(context, vImage, related.imageUrl);

                    // The tag carries the item so onClick can tell which related article was
                    // tapped.
                    v.setTag(related);
                    v.setOnClickListener(this);

                    vgRelatedInner.addView(v);
                }
            } else {
                // With no related news the whole related section is hidden, not just left empty.
                vgRelated.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<UINewsItem> loader) {
        // Execute nothing
    }

    @Override
    public void onClick(View view) {
        // Only views with the row root id respond; related rows get this listener in
        // onLoadFinished, and their tag holds the item.
        switch (view.getId()) {
            case R.id.row_related_news_container_root:
                UIContentItem newsItem = (UIContentItem) view.getTag();
                Utils.processItemClick(newsItem, getActivity());
                break;
        }
    }

    @Override
    protected void assignStringTag() {
        // Before the arguments are read, content is null and the tags are left untouched.
        if(content != null) {
            mStringTagComScore = content.title;
            mStringTagAnalytics = content.identifier;
        }
    }

    /**
     * Specific {@link AsyncTaskLoader} implementation to fetch information of the news
     */
    private static class SimpleNewsItemLoader extends AsyncTaskLoader<UINewsItem> {
        /**
         * The application context passed in, used for the request, the parsing and the favourite
         * lookup.
         */
        private Context context;
        private final String sourceUrl;

        SimpleNewsItemLoader(Context pContext, String url) {
            super(pContext);
            this.context = pContext;
            this.sourceUrl = url;
        }

        @Override
        public UINewsItem loadInBackground() {
            UINewsItem item = null;

            try {
                item = APIUtils.parseNewsItemFromXML(context, Utils.doSimpleGETRequest(sourceUrl));
                // The source URL is set on the parsed item so the favourite lookup and later
                // reloads use the same URL.
                item.contentUrl = sourceUrl;
                item.isFavourite = Utils.isContentFavourite(context, item.contentUrl);
            } catch (Exception e) {
                e.printStackTrace();
                item = null;
            }

            return item;
        }
    }
}
