/*
 * Shows a photo gallery. onCreate takes a UIContentItem from the intent and starts
 * SimpleGalleryLoader, which fetches and parses the gallery XML from the item's contentUrl on a
 * background thread and checks whether it is a favourite. onLoadFinished swaps the loaded
 * UIGallery in as the current content, keeps the banner image from the intent item, hides the
 * spinner and fills the ViewPager with one NetImageFragment per image. Page selections raise
 * pagesSeen, and onStop logs how far the user got. Share and favourite work on whatever content is
 * current at that moment.
 */
package com.ralberex.mediotiempo.activity;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.fragment.NetImageFragment;
import com.ralberex.mediotiempo.legacy.util.APIUtils;
import com.ralberex.mediotiempo.object.UIContentItem;
import com.ralberex.mediotiempo.object.UIGallery;
import com.ralberex.mediotiempo.object.UIImage;
import com.ralberex.mediotiempo.util.GoogleFirebaseAnalytics;
import com.ralberex.mediotiempo.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import mx.cyvavik.internal.commons.androidutils.adapter.CarouselPagerAdapter;

public class GalleryActivity extends MDMTActivityBase implements
        LoaderManager.LoaderCallbacks<UIGallery>, ViewPager.OnPageChangeListener {

    // CONSTANTS
    public static final String PARAM_GALLERY_ITEM = "param_gallery";

    // UI ELEMENTS
    private View loader;
    private ViewPager vpGallery;
    private CircleIndicator ciIndicator;
    private MenuItem favMenuItem;

    /**
     * Highest zero-based page index selected so far. It only grows, so swiping back does not lower
     * it.
     */
    private int pagesSeen = 0;

    // RUNTIME MEMBERS
    private UIContentItem content;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void assignStringTag() {
        if(content != null) {
            mStringTagComScore = this.content.title;
            mStringTagAnalytics = this.content.identifier;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // Retrieve info about this gallery and show ui content //
        Bundle extras = null;

        if (getIntent() != null) {

            extras = getIntent().getExtras();
        }

        if (extras != null) {

            // Null when the extra is missing, which leads to the navigation error below.
            this.content = (UIContentItem) extras.getSerializable(
                    PARAM_GALLERY_ITEM);
            if (this.content != null) {

                // Repeated because the base onCreate called assignStringTag before content was
                // set.
                assignStringTag();
                setContentView(R.layout.activity_gallery);

                // Here we retrieve UI elements //
                Toolbar toolbar =
                        (Toolbar) findViewById(R.id.act_gallery_toolbar);

                this.vpGallery = (ViewPager) findViewById(R.id.act_gallery_vp);
                this.ciIndicator = (CircleIndicator)
                        findViewById(R.id.act_gallery_indicator);

                this.loader = findViewById(R.id.act_gallery_loader);

                Utils.configureToolbar(this, toolbar);
                // Started in onCreate, so the result can arrive before the menu is inflated;
                // onLoadFinished checks favMenuItem, and the menu then reads the loaded state.
                getLoaderManager().initLoader(0, null, this).forceLoad();

                // Logs the link of the item that was passed in, before the gallery itself has
                // loaded.
                new GoogleFirebaseAnalytics.CONTENT<String>()
                        .logAnalyticsEvent(
                                mFirebaseAnalytics,
                                new GoogleFirebaseAnalytics.EventBundle<>(
                                        3,
                                        this.content.link
                        ));

                return;
            }
        }

        Utils.showActivityNavigationError(this);
    }

    @Override
    protected void onStop() {
        // Sent on every stop, so leaving the screen and coming back sends the count again.
        // Example: visiting pages 0, 1 and 2 and then going back to 1 leaves pagesSeen at 2 and
        // sends "3".
        new GoogleFirebaseAnalytics.CONTENT<String>()
                .logAnalyticsEvent(
                        mFirebaseAnalytics,
                        new GoogleFirebaseAnalytics.EventBundle<>(
                                4,
                                // This is a +1 since first unit must be 1, not 0 //
                                Integer.toString(pagesSeen + 1)
                        ));
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate menu and set members //
        getMenuInflater().inflate(R.menu.generic_content, menu);
        this.favMenuItem = menu.findItem(R.id.generic_content_action_fav);
        // The gallery may have loaded before the menu existed.
        this.favMenuItem.setIcon(this.content.isFavourite ?
                R.drawable.ic_action_favourite_selected : R.drawable.ic_action_favourite_unselected);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;

        // Before loading finishes these actions use the intent item; afterwards they use the
        // loaded gallery held in content.
        switch (item.getItemId()) {

            case R.id.generic_content_action_share:

                Utils.shareContent(this, content.link, content.title);

                new GoogleFirebaseAnalytics.SHARE<String>()
                        .logAnalyticsEvent(
                                mFirebaseAnalytics,
                                new GoogleFirebaseAnalytics.EventBundle<>(
                                        2,
                                        this.content.link
                        ));
                break;

            case R.id.generic_content_action_fav:

                Utils.addOrRemoveFavContent(getApplicationContext(), item, content);
                break;

            case android.R.id.home:

                Utils.closeSelf(this);
                break;

            default:

                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public Loader<UIGallery> onCreateLoader(int id, Bundle args) {

        // The application context is passed so the loader holds no reference to this activity.
        return new SimpleGalleryLoader(getApplicationContext(), this.content.contentUrl);
    }

    @Override
    public void onLoadFinished(Loader<UIGallery> loader, UIGallery data) {

        // On a failed load the spinner stays visible and nothing else changes.
        if (data != null) {

            // Setting reference for data and changing loader visibility //
            // Content keeps the passed banner image //
            String bannerUrl = this.content.imageUrl;
            // From here on, share and favourite use the loaded gallery's link, title and favourite
            // flag rather than the intent item's.
            this.content = data;
            this.content.imageUrl = bannerUrl;
            this.loader.setVisibility(View.GONE);

            // Set data //
            setTitle(data.title);
            // Null when the menu has not been inflated yet; onCreateOptionsMenu then sets the icon.
            if (this.favMenuItem != null) {

                this.favMenuItem.setIcon(
                        (this.content.isFavourite) ?
                                R.drawable.ic_action_favourite_selected :
                                R.drawable.ic_action_favourite_unselected
                );
            }

            ArrayList<UIImage> images = data.images;
            int count = images.size();
            // With no images, an error toast is shown and the activity closes itself.
            if (count == 0) {

                Toast.makeText(getApplicationContext(),
                        R.string.error_no_data, Toast.LENGTH_LONG)
                        .show();
                finish();
            } else {
                if (count > 0) {

                    // A single image needs no page dots, so the indicator is hidden.
                    if (count == 1) {

                        this.ciIndicator.setVisibility(View.GONE);
                    }

                    // Each image becomes its own page fragment, tagged with the gallery identifier
                    // and captioned with that image's title. For example, three images give three
                    // pages.
                    ArrayList<Fragment> galleryImages = new ArrayList<>();
                    for (UIImage oImage : images) {

                        galleryImages.add(
                                NetImageFragment.newInstance(
                                        oImage.url,
                                        this.content.identifier,
                                        oImage.title));
                    }

                    this.vpGallery.setAdapter(
                            new CarouselPagerAdapter
                                    (getSupportFragmentManager(),
                                            galleryImages));

                    // We add a listener so we can track the page changes //
                    this.vpGallery.addOnPageChangeListener(this);

                    this.ciIndicator.setViewPager(vpGallery);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<UIGallery> loader) {

        // No implementation required //
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // No implementation required //
    }

    @Override
    public void onPageSelected(int position) {

        // Keeps the maximum: selecting 4 and then 2 leaves pagesSeen at 4.
        if(this.pagesSeen < position) {
            this.pagesSeen = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // No implementation required //
    }

    /**
     * A static nested class keeps no implicit reference to the enclosing activity, so a running
     * load does not hold the activity.
     */
    public static class SimpleGalleryLoader extends
            AsyncTaskLoader<UIGallery> {

        /**
         * URL the gallery XML is fetched from. The same value becomes the loaded gallery's
         * contentUrl.
         */
        private final String sourceUrl;
        private final Context context;

        SimpleGalleryLoader(Context context, String sourceUrl) {

            super(context);
            this.sourceUrl = sourceUrl;
            this.context = context;
        }

        @Override
        public UIGallery loadInBackground() {

            UIGallery gallery;


            // Any exception from the request, the parse or the favourite check becomes a null
            // result, which onLoadFinished treats as no data.
            try {

                gallery = APIUtils
                        .parseGalleryFromXML(
                                Utils.doSimpleGETRequest(sourceUrl));
                // contentUrl is set to the URL that was actually fetched, and the favourite lookup
                // on the next line is keyed by it.
                gallery.contentUrl = this.sourceUrl;
                gallery.isFavourite = Utils
                        .isContentFavourite(this.context, gallery.contentUrl);

            } catch (Exception e) {

                e.printStackTrace();
                gallery = null;
            }

            return gallery;
        }
    }
}
