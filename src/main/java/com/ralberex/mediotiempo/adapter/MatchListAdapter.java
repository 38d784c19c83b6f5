/*
 * Turns a list of UIMatch entries into RecyclerView rows for one kind of match list, chosen at
 * construction. For each position, getItemViewType picks a view type from listType and, in future
 * lists, from the entry's header flag. RecyclerView passes that type to onCreateViewHolder, which
 * inflates the matching layout and holder, and onBindViewHolder switches on the same type again to
 * fill the views. Future rows show odds and an options button, other match rows show a time or
 * live status and a score, and header rows show text. Every clickable view shares one listener and
 * carries its data as a view tag, and updateDataset swaps the whole list and redraws it.
 */
package com.ralberex.mediotiempo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.fragment.AsyncRVMatchFragment;
import com.ralberex.mediotiempo.object.UIMatch;
import com.ralberex.mediotiempo.object.UIMatchOdds;
import com.ralberex.mediotiempo.util.Utils;
import com.ralberex.mediotiempo.view.TextRowViewHolder;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.adapter.UpdateableAdapter;

import org.joda.time.DateTime;

/**
 * Adapter for match lists. The view type is listType, except that in future-match lists meta rows
 * use their own metaObjectType. Every element of mData is cast to UIMatch, header rows included.
 */
public class MatchListAdapter extends UpdateableAdapter {

    /**
     * Used only to load team logos through Utils.configureTeamImage.
     */
    private final Context context;
    /**
     * One listener handles every clickable view in every row. Row roots and options buttons are
     * tagged with a UIMatch, while odds text views are tagged with an odds id, so the listener
     * must tell these apart by the view or its tag.
     */
    private final View.OnClickListener clickListener;
    /**
     * Fixed for the life of the adapter; it is the view type of every non-header row.
     */
    private final int listType;
    /**
     * Read by position in getItemViewType and onBindViewHolder; updateDataset replaces the whole
     * list.
     */
    private ArrayList mData;

    public MatchListAdapter(ArrayList<?> input, Context context, int listType,
            View.OnClickListener clickListener) {
        // Keeps the caller's list itself rather than a copy.
        this.mData = input;
        this.context = context;
        this.listType = listType;
        this.clickListener = clickListener;
    }

    @Override
    public void updateDataset(ArrayList data) {
        // Swaps in the new list and rebinds every row, because no narrower change range is
        // reported.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder = null;
        // Future matches use the odds layout, the other match lists use the simple layout, and the
        // two meta types are text headers. onBindViewHolder casts the holder using the same types,
        // so both switches must stay in step.
        switch (viewType) {
            case AsyncRVMatchFragment.UI_TYPE_MATCHES_FUTURE:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_match_with_odds, parent, false);
                holder = new MatchItemViewHolder(v);
                break;
            case AsyncRVMatchFragment.UI_TYPE_MATCHES_LIVE:
            case AsyncRVMatchFragment.UI_TYPE_MATCHES_PAST:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_match_simple, parent, false);
                holder = new MatchItemViewHolder(v);
                break;
            case AsyncRVMatchFragment.UI_TYPE_MATCHES_TOURNAMENT:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_match_simple, parent, false);
                holder = new MatchItemViewHolder(v);
                break;
            case AsyncRVMatchFragment.UI_TYPE_MATCHES_TOURNAMENT_TEAM:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_match_simple, parent, false);
                holder = new MatchItemViewHolder(v);
                break;
            case UIMatch.META_OBJECT_TYPE_HEADER_MY_MATCHES:
            case UIMatch.META_OBJECT_TYPE_HEADER_OTHER_MATCHES:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_simple_header, parent, false);
                holder = new TextRowViewHolder(v);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        UIMatch futureMatch;
        UIMatch match;
        switch (getItemViewType(position)) {
            case AsyncRVMatchFragment.UI_TYPE_MATCHES_FUTURE:
                // Holders are reused across positions, so each bind sets every visibility it may
                // change: btnMore is shown again here, and tvTime and containerOdds are switched
                // both ways below.
                MatchItemViewHolder row = (MatchItemViewHolder) baseHolder;
                futureMatch = (UIMatch) mData.get(position);
                // The row root and the options button both carry the match, so the listener gets
                // the same UIMatch whichever one is pressed.
                row.parent.setTag(futureMatch);
                row.btnMore.setTag(futureMatch);
                row.parent.setOnClickListener(clickListener);
                row.btnMore.setOnClickListener(clickListener);
                row.btnMore.setVisibility(View.VISIBLE);
                row.tvLocalTeam.setText(futureMatch.homeTeam.name);
                row.tvVisitorTeam.setText(futureMatch.awayTeam.name);
                // A dateInMilis of -1 means there is no date, so the time line is hidden; any
                // other value is read by Joda DateTime as milliseconds since the epoch.
                if (futureMatch.dateInMilis != -1) {
                    row.tvTime.setVisibility(View.VISIBLE);
                    row.tvTime.setText(Utils.dateTimeToSimpleDateWithTime(
                            new DateTime(futureMatch.dateInMilis)));
                } else {
                    row.tvTime.setVisibility(View.GONE);
                }
                UIMatchOdds odds = futureMatch.odds;
                // With no odds, the whole odds block is hidden. Otherwise each of the three values
                // is tagged with its own odds id instead of the match, so a click on an odd hands
                // the listener that id.
                if (odds != null) {
                    row.containerOdds.setVisibility(View.VISIBLE);
                    row.tvOddLocal.setText(odds.homeOdds);
                    row.tvOddLocal.setTag(odds.homeOddsId);
                    row.tvOddLocal.setOnClickListener(clickListener);
                    row.tvOddTie.setText(odds.drawOdds);
                    row.tvOddTie.setTag(odds.drawOddsId);
                    row.tvOddTie.setOnClickListener(clickListener);
                    row.tvOddVisitor.setText(odds.awayOdds);
                    row.tvOddVisitor.setTag(odds.awayOddsId);
                    row.tvOddVisitor.setOnClickListener(clickListener);
                } else {
                    row.containerOdds.setVisibility(View.GONE);
                }
                Utils.configureTeamImage(context, row.ivLocalTeam, futureMatch.homeTeam.logoUrl);
                Utils.configureTeamImage(context, row.ivVisitorTeam, futureMatch.awayTeam.logoUrl);
                break;
            case AsyncRVMatchFragment.UI_TYPE_MATCHES_LIVE:
            case AsyncRVMatchFragment.UI_TYPE_MATCHES_PAST:
            case AsyncRVMatchFragment.UI_TYPE_MATCHES_TOURNAMENT:
            case AsyncRVMatchFragment.UI_TYPE_MATCHES_TOURNAMENT_TEAM:
                MatchItemViewHolder simpleRow = (MatchItemViewHolder) baseHolder;
                match = (UIMatch) mData.get(position);
                simpleRow.parent.setTag(match);
                simpleRow.parent.setOnClickListener(clickListener);
                // The options button starts out hidden and is shown again only in the live branch
                // below, which also clears any visibility left by a reused holder.
                simpleRow.btnMore.setVisibility(View.GONE);
                simpleRow.tvLocalTeam.setText(match.homeTeam.name);
                simpleRow.tvVisitorTeam.setText(match.awayTeam.name);
                // status 1: live match, shows its live status and the options button
                if (match.status == UIMatch.IS_LIVE) {
                    // A live match shows liveStatus in the time line when it has one, and hides
                    // the time line otherwise.
                    if (match.liveStatus != null) {
                        simpleRow.tvTime.setVisibility(View.VISIBLE);
                        simpleRow.tvTime.setText(match.liveStatus);
                    } else {
                        simpleRow.tvTime.setVisibility(View.GONE);
                    }
                    simpleRow.btnMore.setTag(match);
                    simpleRow.btnMore.setOnClickListener(clickListener);
                    simpleRow.btnMore.setVisibility(View.VISIBLE);
                } else if (match.dateInMilis != -1
                        && match.status != UIMatch.HAS_FINISHED) {
                    // Reached only for a match that is not live, has a date and has not finished,
                    // so it shows its kickoff time. A finished match, or one with dateInMilis -1,
                    // falls to the else and hides tvTime.
                    simpleRow.tvTime.setVisibility(View.VISIBLE);
                    simpleRow.tvTime.setText(Utils.dateTimeToSimpleDateWithTime(
                            new DateTime(match.dateInMilis)));
                } else {
                    simpleRow.tvTime.setVisibility(View.GONE);
                }

                // The score shows for every status except HAS_NOT_STARTED, for live and finished
                // matches alike; for example, scores 2 and 1 display as "2 - 1".
                if (match.status != UIMatch.HAS_NOT_STARTED) {
                    simpleRow.tvScore.setVisibility(View.VISIBLE);
                    simpleRow.tvScore
                            .setText(match.homeTeamScore + " - " + match.awayTeamScore);
                } else {
                    simpleRow.tvScore.setVisibility(View.GONE);
                }
                Utils.configureTeamImage(context, simpleRow.ivLocalTeam, match.homeTeam.logoUrl);
                Utils.configureTeamImage(context, simpleRow.ivVisitorTeam,
                        match.awayTeam.logoUrl);
                break;
            case UIMatch.META_OBJECT_TYPE_HEADER_MY_MATCHES:
            case UIMatch.META_OBJECT_TYPE_HEADER_OTHER_MATCHES:
                // Header rows use UIMatch only to carry metaData, which becomes the header text;
                // their team, date and odds fields are never read.
                TextRowViewHolder headerRow = (TextRowViewHolder) baseHolder;
                UIMatch header = (UIMatch) mData.get(position);
                headerRow.textElement.setText(header.metaData);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only future-match lists can contain headers. Any other list type uses listType for every
        // row, so a meta entry there would be bound as a match. Example: a future-match list with
        // metaObjectType META_OBJECT_TYPE_HEADER_MY_MATCHES gives the header layout.
        int layoutToUse = listType;
        // mixed lists may contain header rows that carry their own view type
        if (listType == AsyncRVMatchFragment.UI_TYPE_MATCHES_FUTURE) {
            UIMatch match = (UIMatch) mData.get(position);
            if (match.isMetaObject) {
                // The header's metaObjectType becomes the view type, and both switches above use
                // it to pick the header layout and TextRowViewHolder.
                layoutToUse = match.metaObjectType;
            }
        }

        return layoutToUse;
    }

    @Override
    public int getItemCount() {
        // Header rows are counted too, since they are ordinary entries of mData.
        return mData.size();
    }

    /**
     * One holder class serves both the odds layout and the simple layout. The future bind never
     * reads tvScore, and the simple bind never reads the odds views or containerOdds. So if a
     * layout lacks those ids, findViewById leaves those fields null, and the bind for that layout
     * does not touch them.
     */
    private static class MatchItemViewHolder extends RecyclerView.ViewHolder {
        final TextView tvLocalTeam;
        final TextView tvVisitorTeam;
        final TextView tvTime;
        final TextView tvScore;
        final TextView tvOddLocal, tvOddTie, tvOddVisitor;
        final ImageView ivLocalTeam, ivVisitorTeam;
        final View btnMore;
        final View containerOdds;
        public final View parent;

        MatchItemViewHolder(View v) {
            super(v);
            // The row root, which receives the match tag and the shared click listener.
            parent = v;
            tvLocalTeam = (TextView) v.findViewById(R.id.row_match_tv_team_local);
            tvVisitorTeam = (TextView) v.findViewById(R.id.row_match_tv_team_visitor);
            tvTime = (TextView) v.findViewById(R.id.row_match_tv_time);
            tvScore = (TextView) v.findViewById(R.id.row_match_tv_score);
            tvOddLocal = (TextView) v.findViewById(R.id.row_match_tv_odd_local);
            tvOddTie = (TextView) v.findViewById(R.id.row_match_tv_odd_tie);
            tvOddVisitor = (TextView) v.findViewById(R.id.row_match_tv_odd_visitor);
            ivLocalTeam = (ImageView) v.findViewById(R.id.row_match_iv_team_local);
            ivVisitorTeam = (ImageView) v.findViewById(R.id.row_match_iv_team_visitor);
            btnMore = v.findViewById(R.id.row_match_btn_more);
            containerOdds = v.findViewById(R.id.row_match_container_odds);
        }
    }
}
