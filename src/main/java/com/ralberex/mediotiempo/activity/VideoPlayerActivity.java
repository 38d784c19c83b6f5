/*
 * Plays the video of a single content item passed in the launching intent, using the Brightcove
 * player activity as its base. onCreate reads the item, builds the player and queues the item's
 * MP4 URL. It also hooks comScore activity notices to the play and stop events and logs a Firebase
 * content event. onResume tags the view with strings taken from the item. Once the options menu
 * exists, a loader looks up the favourite state so the icon can be set, and the menu offers share
 * and favourite actions on the same item.
 */
package com.ralberex.mediotiempo.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.brightcove.player.appcompat.BrightcovePlayerActivity;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveVideoView;
import com.comscore.Analytics;
import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.object.UIContentItem;
import com.ralberex.mediotiempo.thread.SimpleIsFavLoader;
import com.ralberex.mediotiempo.util.GoogleFirebaseAnalytics;
import com.ralberex.mediotiempo.util.MDMTTagApplicationManager;
import com.ralberex.mediotiempo.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class VideoPlayerActivity extends BrightcovePlayerActivity implements LoaderManager.LoaderCallbacks<Boolean>{

    /**
     * Intent extra key under which callers must put a Serializable UIContentItem.
     */
    public static final String PARAM_VIDEO_ITEM = "param_video";
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Stays null when the intent, its extras or this key are missing; in that case no layout is
     * set and the navigation error is shown instead.
     */
    private UIContentItem video;
    /**
     * Kept from onCreateOptionsMenu so onLoadFinished can change its icon; it is null until the
     * menu is created, which is why onLoadFinished checks it.
     */
    private MenuItem favMenuItem;

    /**
     * Both tags are filled by assignStringTag and read in tagViewWithStrings on every resume.
     */
    protected String mStringTagAnalytics;
    protected String mStringTagComScore;
    /**
     * The comScore tag is the title and the analytics tag is the identifier; without a video both
     * stay null and get logged as unassigned.
     */
    protected void assignStringTag(){
        if(video!=null) {
            this.mStringTagComScore = video.title;
            this.mStringTagAnalytics = video.identifier;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle extras = null;
        if(getIntent()!=null){
            extras = getIntent().getExtras();
        }
        if(extras!=null){
            // The cast throws if a different Serializable type sits under this key; a missing key
            // gives null and falls through to the error path.
            video = (UIContentItem) extras.getSerializable(PARAM_VIDEO_ITEM);
            if(video!=null){
                // The layout is set only on this branch, so every findViewById below depends on a
                // video being present.
                setContentView(R.layout.activity_video);
                assignStringTag();
                Toolbar toolbar = (Toolbar) findViewById(R.id.act_video_toolbar);
                // Assigns the player view field inherited from the Brightcove base activity, which
                // the base class uses for its own lifecycle handling.
                baseVideoView = (BrightcoveVideoView) findViewById(R.id.act_video_player);
                setTitle(video.title);
                // The content URL is queued as a progressive MP4 download rather than a streaming
                // format.
                baseVideoView.add(Video.createVideo(video.contentUrl, DeliveryType.MP4));

                EventEmitter eventEmitter = baseVideoView.getEventEmitter();
                if ( eventEmitter != null ) {
                    // One listener serves both subscriptions and branches on the event type
                    // string: "play" marks the user experience active for comScore, "stop" marks
                    // it inactive.
                    EventListener playListener = new EventListener(){
                        @Override
                        public void processEvent(Event event) {
                            if ( event.getType().equals("play")){
                                Analytics.notifyUxActive();
                            } else
                            if( event.getType().equals("stop") ){
                                Analytics.notifyUxInactive();
                            }
                        }
                    };
                    eventEmitter.on("play", playListener);
                    eventEmitter.on("stop", playListener);
                }
                // Playback begins as soon as the screen is created, without waiting for a user
                // tap.
                baseVideoView.start();
                Utils.configureToolbar(this,toolbar);
                //register analytics
                new GoogleFirebaseAnalytics.CONTENT()
                        .logAnalyticsEvent(mFirebaseAnalytics,
                                new GoogleFirebaseAnalytics.EventBundle<>(
                                        1,video.link));
                // Returning here skips the navigation error below, which is reached only when the
                // intent, its extras or the video item is missing.
                return;
            }
        }
        Utils.showActivityNavigationError(this);
    }

    /**
     * Each tag goes to its tagger only if it is non-null, non-empty and does not contain the word
     * "Analytics" or "ComScore" respectively. Otherwise only the class name is logged as
     * unassigned.
     */
    protected void tagViewWithStrings(){
        Log.e("----","--------------------------------------");
        if(this.mStringTagAnalytics!=null && !this.mStringTagAnalytics.isEmpty() && !this.mStringTagAnalytics.contains("Analytics")) {
            Log.e("----","-- "+this.mStringTagAnalytics);
            MDMTTagApplicationManager.tagViewAnalyticsWithString(this.mStringTagAnalytics);
        }else{
            Log.e("--Unassigneed--","--"+this.getClass().getName());
        }

        if(this.mStringTagComScore!=null && !this.mStringTagComScore.isEmpty() && !this.mStringTagComScore.contains("ComScore")) {
            MDMTTagApplicationManager.tagViewComScoreWithString(this.mStringTagComScore);
            Log.e("----","-- "+this.mStringTagComScore );
        }else{
            Log.e("--Unassigneed--","--"+this.getClass().getName());
        }
        Log.e("----","--------------------------------------");
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen tags the view again.
        this.tagViewWithStrings();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.generic_content,
                menu);
        favMenuItem = menu.findItem(R.id.generic_content_action_fav);
        // Loader id 0 with this activity as callbacks. initLoader reuses an existing loader with
        // that id, and forceLoad makes it check the favourite state again each time the menu is
        // built.
        getLoaderManager().initLoader(0, null, this).forceLoad();

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Stays true for items handled here; only the default case defers to the superclass
        // result.
        boolean retVal = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                Utils.closeSelf(this);
                break;

            case R.id.generic_content_action_share:
                // Shares the item's link and title, then logs a Firebase share event with the same
                // link.
                Utils.shareContent(this, video.link, video.title);

                //register analytics
                new GoogleFirebaseAnalytics.SHARE()
                        .logAnalyticsEvent(mFirebaseAnalytics,
                                new GoogleFirebaseAnalytics.EventBundle<>(
                                        1,video.link));
                break;

            case R.id.generic_content_action_fav:

                // Passes the tapped menu item together with the video, so the favourite toggle can
                // work on both.
                Utils.addOrRemoveFavContent(getApplicationContext(), item, video);
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;

        }

        return retVal;

    }

    @Override
    public Loader<Boolean> onCreateLoader(final int id, final Bundle args) {

        // The favourite lookup is keyed by the content URL, not by the identifier or the link.
        return new SimpleIsFavLoader(getApplicationContext(), video.contentUrl);

    }

    @Override
    public void onLoadFinished(final Loader<Boolean> loader, final Boolean result) {

        // A null result leaves both the isFavourite flag and the icon as they were.
        if (result != null) {

            video.isFavourite = result;

            if (favMenuItem != null) {

                favMenuItem.setIcon(result ? R.drawable.ic_action_favourite_selected : R.drawable.ic_action_favourite_unselected);

            }

        }

    }

    /**
     * The loader holds no data this activity keeps a reference to, so there is nothing to clear.
     */
    @Override
    public void onLoaderReset(final Loader<Boolean> loader) {

    }
}
