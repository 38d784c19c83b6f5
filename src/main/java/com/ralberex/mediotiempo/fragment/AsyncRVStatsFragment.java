/*
 * Shows one statistics table for a tournament in a swipe-refreshable list; the stat type passed to
 * newInstance chooses which table. performTask builds the request from the tournament id plus a
 * path suffix for that stat type, fetches it, and parses it into UIStatRow rows. buildAdapter
 * hands those rows to an inner adapter that draws each row as eight text columns and hides the
 * columns with no value. Loading, empty and error states use the same result-bundle rules as
 * AsyncRVMatchFragment.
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
import com.ralberex.mediotiempo.object.UIStatRow;
import com.ralberex.mediotiempo.util.APIParser;
import com.ralberex.mediotiempo.util.Properties;
import com.ralberex.mediotiempo.util.Utils;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.adapter.UpdateableAdapter;
import mx.cyvavik.internal.commons.androidutils.view.AsyncTaskRecyclerView;

public class AsyncRVStatsFragment extends 
        MDMTBaseFragment implements AsyncTaskRecyclerView.TaskEventHandler {

    /**
     * Stat type values; each picks a request suffix in performTask and is also passed to the
     * parser.
     */
    public static final int STATS_GENERAL_TABLE = 0;
    public static final int STATS_INDIVIDUAL_GOALS = 1;
    public static final int STATS_PERCENTAGES = 2;
    public static final int STATS_OFFENSIVE = 3;
    public static final int STATS_DEFENSIVE = 4;
    public static final int STATS_DISMISSED = 5;
    public static final int STATS_DISCIPLINE = 6;
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_STAT_TYPE = "PARAM_TYPE";
    private static final String ARG_TOURNAMENT = "PARAM_TOURNAMENT";
    private static final String ARG_TOURNAMENT_NAME = "PARAM_TOURNAMENT_NAME";

    /**
     * Stays 0, which is STATS_GENERAL_TABLE, when no arguments were set.
     */
    private int statType;
    private String tournamentId;
    private String nameTournament;
    private AsyncTaskRecyclerView asyncTaskRecyclerView;
    @Override
    protected void assignStringTag() {
        // The analytics tag is the tournament id for every type; each listed stat type sets the
        // ComScore tag to the tournament name, and any other value leaves it unchanged.
        mStringTagAnalytics = tournamentId;
        switch (statType) {
            case STATS_PERCENTAGES:
                mStringTagComScore = nameTournament;
                break;
            case STATS_DISCIPLINE:
                mStringTagComScore = nameTournament;
                break;
            case STATS_DISMISSED:
                mStringTagComScore = nameTournament;
                break;
            case STATS_OFFENSIVE:
                mStringTagComScore = nameTournament;
                break;
            case STATS_DEFENSIVE:
                mStringTagComScore = nameTournament;
                break;
            case STATS_INDIVIDUAL_GOALS:
                mStringTagComScore = nameTournament;
                break;
            case STATS_GENERAL_TABLE:
                mStringTagComScore = nameTournament;
                break;
        }
    }

    /**
     * Stores the tournament id, its name and the stat type in the arguments, so they are restored
     * when the framework recreates the fragment.
     */
    public static AsyncRVStatsFragment newInstance(String tournamentId, int statType, String nameTournament) {
        AsyncRVStatsFragment fragment = new AsyncRVStatsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TOURNAMENT, tournamentId);
        args.putString(ARG_TOURNAMENT_NAME, nameTournament);
        args.putInt(ARG_STAT_TYPE, statType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No-argument constructor for framework recreation; configuration comes only from the
     * arguments.
     */
    public AsyncRVStatsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            statType = getArguments().getInt(ARG_STAT_TYPE);
            tournamentId = getArguments().getString(ARG_TOURNAMENT);
            nameTournament = getArguments().getString(ARG_TOURNAMENT_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        asyncTaskRecyclerView = (AsyncTaskRecyclerView) inflater.inflate(
                R.layout.view_generic_asyncrv, container, false);
        //custom placeholder for empty view/recycler
        AsyncTaskRecyclerView.PlaceholderViewContainer ph =
                new AsyncTaskRecyclerView.PlaceholderViewContainer();
        ph.view = inflater.inflate(R.layout.view_placeholder, null, false);
        ph.imageViewForPlaceholderId = 0;
        ph.textViewForMessageId = R.id.view_placeholder_tv;
        //custom loader
        View loader = inflater.inflate(R.layout.view_loading, null, false);

        // Registers this fragment as the task handler, so loads and swipe refreshes call
        // performTask and buildAdapter.
        asyncTaskRecyclerView.initWithSwipeRefresh(ph, loader,
                new AsyncTaskRecyclerView.TaskEventBundle(this, 0),
                Properties.SWIPE_LAYOUT_COLORS);
        return asyncTaskRecyclerView;
    }

    @Override
    public void onStop() {
        //stop the task (if the config. of the device has changed)
        asyncTaskRecyclerView.cancelAsyncTask();
        // Cancels any running load before the base class stops.
        super.onStop();
    }

    @SuppressWarnings("unchecked")
    @Override
    public AsyncTaskRecyclerView.ResultBundle performTask(AsyncTask task, Object input) {
        AsyncTaskRecyclerView.ResultBundle result = new AsyncTaskRecyclerView.ResultBundle(null, null, null, 0);
        try{
            // Starts as unknown-error; each branch below overwrites the message.
            result = new AsyncTaskRecyclerView.ResultBundle(null,
                    getString(R.string.error_unknown), null, 0);

            //1. request data
            String url = "http://api.scores.example/v1/soccer/competitions/" + tournamentId;
            // A stat type with no case leaves the bare competition path, which is still requested.
            switch (statType) {
                case STATS_OFFENSIVE:
                    url += "/stats?statsTable=teamMostOffensive";
                    break;
                case STATS_DEFENSIVE:
                    url += "/stats?statsTable=teamMostDefensive";
                    break;
                case STATS_PERCENTAGES:
                    url += "/relegation";
                    break;
                case STATS_INDIVIDUAL_GOALS:
                    url += "/stats?statsTable=teamMostGoalers";
                    break;
                case STATS_DISMISSED:
                    url += "/stats?statsTable=playerMostExpulsions";
                    break;
                case STATS_DISCIPLINE:
                    url += "/stats?statsTable=playerFaultsCommited";
                    break;
                case STATS_GENERAL_TABLE:
                    url += "/standings";
                    break;
            }
            String data = Utils.doSimpleGETRequest(url);
            //2. Request was correct?
            if (data != null && !data.isEmpty()) {
                //3. parse data
                result.data = APIParser.parseStatsFromJSON(data, statType);
                //4. Response was parsed fine? If so... data was sent over to the RV.
                if (result.data.isEmpty()) {
                    // Data is cleared as well, so an empty table shows the message and not an
                    // empty list.
                    result.errorMessage = getString(R.string.error_no_data);
                    result.data = null;
                } else {
                    result.errorMessage = null;
                }//empty data?
            } else {//null or empty data
                result.errorMessage = getString(R.string.error_no_data);
            }
        }catch (Exception e) {
            e.printStackTrace();
            try {
                // The nested try keeps the earlier message if getString throws, as it does when
                // the fragment is detached.
                result.errorMessage = getString(R.string.error_not_available);
            }catch (Exception e1) { e1.printStackTrace(); }
        }
        return result;
    }

    @Override
    public UpdateableAdapter buildAdapter(ArrayList<?> dataFromSuccessfulTask) {
        // Unchecked cast that relies on performTask having stored the list from parseStatsFromJSON
        // as its data.
        return new StatTableAdapter((ArrayList<UIStatRow>) dataFromSuccessfulTask);
    }

    /**
     * Adapter over the UIStatRow list that uses a single row layout for every position.
     */
    private class StatTableAdapter extends UpdateableAdapter {
        private ArrayList<UIStatRow> stats;

        StatTableAdapter(ArrayList<UIStatRow> stats) { this.stats = stats; }
        @SuppressWarnings("unchecked")
        @Override
        public void updateDataset(ArrayList stats) {
            // Keeps the given list reference instead of a copy, then notifies so every visible row
            // is rebound.
            this.stats = stats;
            notifyDataSetChanged();
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            return new StatsRowViewHolder(LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.row_stats,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                     int position) {
            StatsRowViewHolder row = (StatsRowViewHolder) viewHolder;
            UIStatRow statsRowData = stats.get(position);
            // Loops over the eight column views, so each row's columns list needs at least eight
            // entries or get throws. A null entry hides its column with GONE; a non-null one sets
            // the text and makes the column visible again, which matters because row views are
            // recycled.
            int size = row.tvColumns.length;
            for (int i=0;i<size;i++) {
                String st = statsRowData.columns.get(i);
                if (st != null) {
                    row.tvColumns[i].setText(st);
                    row.tvColumns[i].setVisibility(View.VISIBLE);
                }else {
                    row.tvColumns[i].setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return stats.size();
        }

        /**
         * Looks up the row view's eight column TextViews once per holder, so binding only sets
         * text and visibility.
         */
        private class StatsRowViewHolder extends RecyclerView.ViewHolder {
            final View parent;
            final TextView[] tvColumns;

            StatsRowViewHolder(View v) {
                super(v);
                parent = v;
                // Array order is the column index used in onBindViewHolder, so column i of a
                // UIStatRow goes to the view with that index.
                tvColumns = new TextView[] {
                        (TextView) v.findViewById(R.id.row_stats_tv_col0),
                        (TextView) v.findViewById(R.id.row_stats_tv_col1),
                        (TextView) v.findViewById(R.id.row_stats_tv_col2),
                        (TextView) v.findViewById(R.id.row_stats_tv_col3),
                        (TextView) v.findViewById(R.id.row_stats_tv_col4),
                        (TextView) v.findViewById(R.id.row_stats_tv_col5),
                        (TextView) v.findViewById(R.id.row_stats_tv_col6),
                        (TextView) v.findViewById(R.id.row_stats_tv_col7)
                };
            }
        }
    }
}
