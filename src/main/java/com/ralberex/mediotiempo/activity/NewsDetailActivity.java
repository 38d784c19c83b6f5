/*
 * Shows one news item. onCreate reads a Serializable UIContentItem from the intent extras, sets
 * the analytics tags from its title and identifier, places a NewsDetailFragment for it in the
 * container, and logs a content event with the item's link. When there are no extras or no item,
 * the navigation error is shown instead.
 */
package com.ralberex.mediotiempo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.fragment.NewsDetailFragment;
import com.ralberex.mediotiempo.object.UIContentItem;
import com.ralberex.mediotiempo.util.GoogleFirebaseAnalytics;
import com.ralberex.mediotiempo.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class NewsDetailActivity extends MDMTActivityBase {

    public static final String PARAM_NEWS_ITEM = "param_news_item";
    private UIContentItem mItemNews;

    @Override
    protected void assignStringTag() {
        // Both tags come from the item; a null item leaves them untouched.
        if (mItemNews != null) {
            this.mStringTagComScore = mItemNews.title;
            this.mStringTagAnalytics = mItemNews.identifier;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle vBundle = (getIntent() != null) ? getIntent().getExtras() : null;

        if (vBundle != null) {
            mItemNews = (UIContentItem) vBundle.getSerializable(PARAM_NEWS_ITEM);

            if (mItemNews != null) {
                // Runs after the null check, so the tags always come from a present item.
                assignStringTag();

                setContentView(R.layout.activity_news_detail);

                Toolbar vToolbar = (Toolbar) findViewById(R.id.act_news_detail_toolbar);

                Utils.configureToolbar(this, vToolbar);

                // replace removes any fragment already in the container, such as one restored
                // after recreation, so one NewsDetailFragment is shown.
                FragmentTransaction vFrgTransaction = getSupportFragmentManager().beginTransaction();
                vFrgTransaction.replace(R.id.act_news_detail_container_fragment, NewsDetailFragment.newInstance(mItemNews));
                vFrgTransaction.commit();

                // Logged on every onCreate that finds an item, so recreating the activity logs the
                // event again.
                new GoogleFirebaseAnalytics.CONTENT().logAnalyticsEvent(
                        mFirebaseAnalytics,
                        new GoogleFirebaseAnalytics.EventBundle<>(0, mItemNews.link)
                );

            } else
                Utils.showActivityNavigationError(this);
        } else
            Utils.showActivityNavigationError(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean vResult;

        // The up arrow closes the activity; other items go to the base class.
        switch (item.getItemId()) {
            case android.R.id.home: {
                Utils.closeSelf(this);
                vResult = true;
            }
            break;

            default: {
                vResult = super.onOptionsItemSelected(item);
            }
            break;
        }

        return vResult;
    }
}
