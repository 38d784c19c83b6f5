/*
 * Loads a live-update feed for one item and shows each update as a row with its minute and text.
 * newInstance packs the feed URL, an id and a title into the arguments, and onCreate reads them
 * back. performTask then fetches and parses the URL, and buildAdapter wraps the resulting list in
 * the inner LiveUpdateAdapter. The id and title double as the analytics tags in assignStringTag.
 */
package com.ralberex.mediotiempo.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.legacy.util.APIUtils;
import com.ralberex.mediotiempo.object.UILiveUpdate;
import com.ralberex.mediotiempo.util.Properties;
import com.ralberex.mediotiempo.util.Utils;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.adapter.UpdateableAdapter;
import mx.cyvavik.internal.commons.androidutils.view.AsyncTaskRecyclerView;

public class AsyncRVLiveUpdateFragment extends MDMTBaseFragment implements AsyncTaskRecyclerView.TaskEventHandler {

    /**
     * Argument keys for the three strings newInstance stores.
     */
    private static final String ARG_FEED_URL = "PARAM_MATCH";
    private static final String ARG_FEED_ID = "PARAM_MATCH_ID";
    private static final String ARG_FEED_TITLE = "PARAM_MATCH_TITLE";

    private AsyncTaskRecyclerView asyncTaskRecyclerView;
    /**
     * Read from the arguments in onCreate and null until then; performTask fetches sourceUrl as
     * given.
     */
    private String sourceUrl;
    private String id;
    private String title;

    public static AsyncRVLiveUpdateFragment newInstance(String sourceUrl, String id, String title) {
        AsyncRVLiveUpdateFragment fragment = new AsyncRVLiveUpdateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FEED_URL, sourceUrl);
        args.putString(ARG_FEED_ID, id);
        args.putString(ARG_FEED_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sourceUrl = getArguments().getString(ARG_FEED_URL);
            id = getArguments().getString(ARG_FEED_ID);
            title = getArguments().getString(ARG_FEED_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.asyncTaskRecyclerView = (AsyncTaskRecyclerView) inflater.inflate(R.layout.view_generic_asyncrv, container, false);

        AsyncTaskRecyclerView.PlaceholderViewContainer placeholder = new AsyncTaskRecyclerView.PlaceholderViewContainer();
        placeholder.view = inflater.inflate(R.layout.view_placeholder, null, false);
        placeholder.imageViewForPlaceholderId = 0;
        placeholder.textViewForMessageId = R.id.view_placeholder_tv;

        View loader = inflater.inflate(R.layout.view_loading, null, false);

        // Registers this fragment as the handler whose performTask loads data and whose
        // buildAdapter shows it.
        this.asyncTaskRecyclerView.initWithSwipeRefresh(placeholder, loader, new AsyncTaskRecyclerView.TaskEventBundle(this, 0), Properties.SWIPE_LAYOUT_COLORS);

        return this.asyncTaskRecyclerView;
    }

    @Override
    public void onStop() {
        // Cancels any load still running when the fragment stops.
        this.asyncTaskRecyclerView.cancelAsyncTask();
        super.onStop();
    }

    @Override
    public AsyncTaskRecyclerView.ResultBundle performTask(AsyncTask task, Object input) {

        // If getString on the next line throws, this all-null bundle is the one the catch fills in
        // and returns.
        AsyncTaskRecyclerView.ResultBundle bundle = new AsyncTaskRecyclerView.ResultBundle(null, null, null, 0);

        try {
            bundle = new AsyncTaskRecyclerView.ResultBundle(null, getString(R.string.error_unknown), null, 0);

            String data = Utils.doSimpleGETRequest(sourceUrl);

            // A null or empty response, or one containing that text, counts as no data before any
            // parsing.
            if (data == null || data.isEmpty() || data.contains("404 Not Found")) {
                /* NO CONTENT FOUND OR FAILED TO LOAD */
                bundle.errorMessage = getString(R.string.error_no_data);
            } else {
                /* DATA READY TO PARSE */
                bundle.data = APIUtils.parseLiveUpdatesFromXML(data);

                // Only a null parse result counts as no data here; any list, even an empty one,
                // clears the error and is returned as a success.
                if (bundle.data == null) {
                    bundle.errorMessage = getString(R.string.error_no_data);
                    bundle.data = null;
                } else
                    bundle.errorMessage = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // getString is guarded again because it can also throw, and a bundle must still be
            // returned.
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
        // The unchecked cast expects the list from parseLiveUpdatesFromXML to hold UILiveUpdate
        // items; a list of another type would fail later, in onBindViewHolder.
        return new LiveUpdateAdapter((ArrayList<UILiveUpdate>) dataFromSuccessfulTask);
    }

    @Override
    protected void assignStringTag() {
        // The title becomes one tag and the id the other; both are null if no arguments were
        // given.
        mStringTagComScore = this.title;
        mStringTagAnalytics = this.id;
    }

    /* MAIN ADAPTER */

    private class LiveUpdateAdapter extends UpdateableAdapter {

        /**
         * Backing list for the rows, replaced wholesale by updateDataset.
         */
        private ArrayList<UILiveUpdate> liveUpdates;


        LiveUpdateAdapter(ArrayList<UILiveUpdate> liveUpdates) {
            this.liveUpdates = liveUpdates;
        }

        @Override
        public void updateDataset(ArrayList data) {
            // The new list replaces the current one as the same object, and every row is redrawn.
            this.liveUpdates = data;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LiveUpdateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_live_update, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LiveUpdateViewHolder row = (LiveUpdateViewHolder) holder;
            UILiveUpdate liveUpdate = liveUpdates.get(position);

            // The minute is shown with an apostrophe suffix, so 45 becomes 45'.
            row.tvMinute.setText(String.valueOf(liveUpdate.minute) + "'");
            row.tvContent.setText(liveUpdate.content);
        }

        @Override
        public int getItemCount() {
            return liveUpdates.size();
        }

        /* ITEM VIEW HOLDER */
        private class LiveUpdateViewHolder extends RecyclerView.ViewHolder {
            final View parent;
            final TextView tvMinute;
            final TextView tvContent;

            /**
             * Looks up both text views once per holder, so binding only has to set text.
             */
            LiveUpdateViewHolder(View v) {
                super(v);
                this.parent = v;
                this.tvContent = (TextView) v.findViewById(R.id.row_live_update_tv_content);
                this.tvMinute = (TextView) v.findViewById(R.id.row_live_update_tv_min);
            }
        }
    }
}
