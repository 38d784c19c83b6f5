/*
 * Shows the tournaments screen: a swipe-to-refresh list filled from a remote feed, where tapping a
 * name opens TournamentActivity with that tournament. onCreateView hands this fragment to
 * AsyncTaskRecyclerView as its task handler. The view then calls performTask with the running
 * AsyncTask to fetch and parse the feed, and passes the data of a successful result to
 * buildAdapter. Each row's text view carries its UITournament as a tag, which onClick reads back,
 * and onStop cancels any task still running.
 */
package com.ralberex.mediotiempo.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.activity.TournamentActivity;
import com.ralberex.mediotiempo.object.UITournament;
import com.ralberex.mediotiempo.util.APIParser;
import com.ralberex.mediotiempo.util.Properties;
import com.ralberex.mediotiempo.util.Utils;
import com.ralberex.mediotiempo.view.TextRowViewHolder;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.adapter.UpdateableAdapter;
import mx.cyvavik.internal.commons.androidutils.fragment.NavDrawerFragment;
import mx.cyvavik.internal.commons.androidutils.view.AsyncTaskRecyclerView;

public class TournamentsFragment extends MDMTNavDrawerBaseFragment implements AsyncTaskRecyclerView.TaskEventHandler, View.OnClickListener {
    private Toolbar                 toolbar;
    private AsyncTaskRecyclerView   asyncTaskRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tournaments, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.frag_tournaments_toolbar);
        asyncTaskRecyclerView = (AsyncTaskRecyclerView) v.findViewById(R.id.frag_tournaments_atrv);

        AsyncTaskRecyclerView.PlaceholderViewContainer placeholderView = new AsyncTaskRecyclerView.PlaceholderViewContainer();
        placeholderView.view = inflater.inflate(R.layout.view_placeholder, null, false);
        placeholderView.imageViewForPlaceholderId = 0;
        placeholderView.textViewForMessageId = R.id.view_placeholder_tv;
        View loadingView = inflater.inflate(R.layout.view_loading, null, false);
        // Passes the placeholder view, the loading view and this fragment as the handler in the
        // event bundle; being the handler is why performTask and buildAdapter below get called.
        asyncTaskRecyclerView.initWithSwipeRefresh(placeholderView, loadingView, new AsyncTaskRecyclerView.TaskEventBundle(this, 0), Properties.SWIPE_LAYOUT_COLORS);
        return v;
    }

    @Override
    protected void assignStringTag() {
        mStringTagComScore = "mtTorneos";
        mStringTagAnalytics = "mtTorneos";
    }

    @Override
    protected NavDrawerFragment.ToolbarConfiguration onToolbarConfiguration() {
        NavDrawerFragment.ToolbarConfiguration config = new NavDrawerFragment.ToolbarConfiguration();
        config.toolbar = toolbar;
        config.screenTitle = getString(R.string.section_name_tournaments);
        config.drawerOpenStringID = R.string.drawer_open;
        config.drawerCloseStringID = R.string.drawer_close;
        return config;
    }

    @Override
    public void onStop() {
        // Cancels the running fetch before the fragment stops, so performTask is not left working
        // for a screen that is going away.
        asyncTaskRecyclerView.cancelAsyncTask();
        super.onStop();
    }

    @Override
    public AsyncTaskRecyclerView.ResultBundle performTask(AsyncTask runningTask, Object input) {
        // Starts as an all-null bundle so that a non-null result is still returned if the
        // getString call inside the try throws.
        AsyncTaskRecyclerView.ResultBundle result = new AsyncTaskRecyclerView.ResultBundle(
                null, null, null, 0
        );

        try {
            result = new AsyncTaskRecyclerView.ResultBundle(null, getString(R.string.error_unknown), null, 0);

            String data = Utils.doSimpleGETRequest("http://api.sports.example/v1/features/competitions");
            // A parsed non-empty list is returned as data with errorMessage null. A parsed empty
            // list, or an empty or null response, sets error_no_data instead.
            if (data != null && !data.isEmpty()) {
                result.data = APIParser.parseTournamentsFromJSON(data);

                if (result.data.isEmpty()) {
                    result.errorMessage = getString(R.string.error_no_data);
                    result.data = null;
                } else {
                    result.errorMessage = null;
                }
            } else {
                result.errorMessage = getString(R.string.error_no_data);
            }

        } catch (Exception e) {
            // Any failure in the request or parsing ends with error_not_available. The inner try
            // covers getString itself throwing, which a Fragment does once it is no longer
            // attached; in that case the earlier message is kept.
            e.printStackTrace();
            try {
                result.errorMessage = getString(R.string.error_not_available);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public UpdateableAdapter buildAdapter(ArrayList<?> dataFromSuccessfulTask) {
        // Receives the data of a successful task, which performTask fills from the tournament
        // parser, so this unchecked cast expects a list of UITournament.
        return new SimpleRVAdapter((ArrayList<UITournament>) dataFromSuccessfulTask, this);
    }

    @Override
    public void onClick(View view) {
        // The tag is the UITournament bound in onBindViewHolder. putExtra needs it to be a
        // Serializable or Parcelable type for this call to compile.
        UITournament t = (UITournament)view.getTag();
        Intent i = new Intent(getContext(), TournamentActivity.class);
        i.putExtra(TournamentActivity.PARAM_TOURNAMENT_ITEM, t);
        startActivity(i);
    }

    /**
     * Adapter over the fetched tournaments. updateDataset swaps in the whole list, and
     * notifyDataSetChanged redraws every row.
     */
    private class SimpleRVAdapter extends UpdateableAdapter{
        private ArrayList<UITournament> mData;
        private final View.OnClickListener onClickListener;

        SimpleRVAdapter(ArrayList<UITournament> input, View.OnClickListener onClickListener) {
            mData = input;
            this.onClickListener = onClickListener;
        }

        @Override
        public void updateDataset(ArrayList data) {
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_simple_text, parent, false);
            return new TextRowViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            UITournament data = mData.get(position);
            TextRowViewHolder h = (TextRowViewHolder) holder;
            // The listener goes on the text view rather than the row root, so only taps on the
            // text reach onClick, and the tag set below is how onClick finds the item.
            h.textElement.setOnClickListener(onClickListener);
            h.textElement.setText(data.name);
            h.textElement.setTag(data);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
