/*
 * Shows one cartoon image passed in the launch intent. onCreate reads the serialized item, places
 * a NetImageFragment in the image container, sets the title and logs a content event. The
 * favourite state loads only after the options menu exists: onCreateOptionsMenu starts the loader,
 * and onLoadFinished paints the favourite icon and records the flag on the same item that the
 * favourite action later passes to Utils.addOrRemoveFavContent. onOptionsItemSelected handles
 * share, favourite and home, and an intent without the item ends in
 * Utils.showActivityNavigationError.
 */
package com.ralberex.mediotiempo.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.fragment.NetImageFragment;
import com.ralberex.mediotiempo.object.UIContentItem;
import com.ralberex.mediotiempo.thread.SimpleIsFavLoader;
import com.ralberex.mediotiempo.util.GoogleFirebaseAnalytics;
import com.ralberex.mediotiempo.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class CartoonActivity extends MDMTActivityBase implements
        LoaderManager.LoaderCallbacks<Boolean> {

    // CONSTANTS
    public static final String PARAM_CARTOON_ITEM = "param_cartoon";

    // UI ELEMENTS
    private MenuItem favMenuItem;

    // RUNTIME MEMBERS
    private UIContentItem cartoon;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Retrieve info about this cartoon and show ui content //
        Bundle extras = null;

        if (getIntent() != null) {

            extras = getIntent().getExtras();
        }

        if (extras != null) {

            // The cast expects a UIContentItem stored under PARAM_CARTOON_ITEM. A missing extra
            // gives null, which falls through to the navigation error.
            this.cartoon = (UIContentItem) extras.getSerializable(
                    PARAM_CARTOON_ITEM);
            if (this.cartoon != null) {

                // The base onCreate already called assignStringTag while cartoon was still null,
                // and the override then left both tags untouched. It is called again here now that
                // the item is known.
                assignStringTag();
                setContentView(R.layout.activity_cartoon);

                Toolbar toolbar =
                        (Toolbar) findViewById(R.id.act_cartoon_toolbar);
                setTitle(this.cartoon.title);

                FragmentTransaction ft =
                        getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.act_cartoon_container_image, NetImageFragment
                        .newInstance(this.cartoon.imageUrl,
                                this.cartoon.identifier,
                                this.cartoon.title));
                ft.commit();

                Utils.configureToolbar(this, toolbar);

                new GoogleFirebaseAnalytics.CONTENT<String>()
                        .logAnalyticsEvent(
                                mFirebaseAnalytics,
                                new GoogleFirebaseAnalytics.EventBundle<>(
                                        5,
                                        this.cartoon.imageUrl
                                ));

                // The early return keeps the navigation error below from running after a
                // successful setup.
                return;
            }
        }

        Utils.showActivityNavigationError(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate menu and set members //
        getMenuInflater().inflate(R.menu.generic_content, menu);
        // favMenuItem must be assigned before the loader starts, because onLoadFinished sets the
        // icon only when it is non-null. forceLoad starts a fresh lookup even when initLoader
        // hands back an existing loader 0.
        this.favMenuItem = menu.findItem(R.id.generic_content_action_fav);

        // Now, check if this image is stored on favourites //
        getLoaderManager().initLoader(0, null, this).forceLoad();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // True for the share, favourite and home items; any other id is left to the superclass.
        boolean handled = true;

        switch (item.getItemId()) {

            case R.id.generic_content_action_share:

                Utils.shareContent(this, this.cartoon.imageUrl, this.cartoon.title);

                new GoogleFirebaseAnalytics.SHARE<String>()
                        .logAnalyticsEvent(
                                mFirebaseAnalytics,
                                new GoogleFirebaseAnalytics.EventBundle<>(
                                        3,
                                        this.cartoon.imageUrl
                        ));

                break;

            case R.id.generic_content_action_fav:

                Utils.addOrRemoveFavContent(
                        getApplicationContext(), item, cartoon);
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
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {

        // Favourite status is looked up by the item's contentUrl, not by the imageUrl shown on
        // screen.
        return new SimpleIsFavLoader(getApplicationContext(),
                this.cartoon.contentUrl);
    }

    @Override
    public void onLoadFinished(Loader<Boolean> loader, Boolean data) {

        // A null result leaves both the item's flag and the menu icon as they were.
        if (data != null) {

            this.cartoon.isFavourite = data;

            if (this.favMenuItem != null) {

                this.favMenuItem.setIcon(
                        (data) ?
                                R.drawable.ic_action_favourite_selected :
                                R.drawable.ic_action_favourite_unselected);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Boolean> loader) {

        // No implementation required //
    }

    @Override
    protected void assignStringTag() {
        // Guards the first call from the base onCreate, made before cartoon is read. With no
        // cartoon, both tags stay null and tagViewWithStrings logs them as unassigned.
        if(cartoon != null) {
            mStringTagComScore = this.cartoon.title;
            mStringTagAnalytics = this.cartoon.identifier;
        }
    }
}
