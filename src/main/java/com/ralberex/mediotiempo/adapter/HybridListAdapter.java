/*
 * Renders a match detail list that mixes tournament info, venue, a goals header and goal rows.
 * Each GenericListItem's getType picks the layout and holder in onCreateViewHolder, through
 * getItemViewType. The same type picks the casts in onBindViewHolder. The payload from getData is
 * cast to the UIComplexMatch class that matches the type. Consecutive goal rows adjust their
 * bottom padding by looking at the next item, so a run of goals reads as one card.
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
import com.ralberex.mediotiempo.object.UIComplexMatch;
import com.ralberex.mediotiempo.util.Utils;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.adapter.UpdateableAdapter;

public class HybridListAdapter extends UpdateableAdapter{

    private final Context context;
    /**
     * Replaced wholesale by updateDataset with a raw list; its elements must implement
     * GenericListItem.
     */
    private ArrayList<GenericListItem> mData;

    public HybridListAdapter(final Context c, final ArrayList<GenericListItem> input) {

        super();
        mData   = input;
        context = c;

    }

    @Override
    public void updateDataset(final ArrayList data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * The constants double as RecyclerView view types. The bind casts expect getData to return
     * UIMatchInfo for tournament, UIMatchVenue for venue and UIGoal for goal items.
     */
    public interface GenericListItem<DataType> {

        int TYPE_TOURNAMENT   = 0;
        int TYPE_VENUE        = 1;
        int TYPE_GOALS_HEADER = 2;
        int TYPE_GOALS_ITEM   = 3;

        int getType();

        DataType getData();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        // Stays null for any view type outside the four constants.
        RecyclerView.ViewHolder holder = null;
        View v;

        switch (viewType) {

            case GenericListItem.TYPE_TOURNAMENT:

                v = LayoutInflater.from(context).inflate(R.layout.row_match_info_tournament, parent, false);
                holder = new MatchInfoViewHolder(v);

                break;

            // The venue layout reuses MatchInfoViewHolder; only its primary text is bound.
            case GenericListItem.TYPE_VENUE:

                v = LayoutInflater.from(context).inflate(R.layout.row_match_info_stadium, parent, false);

                holder = new MatchInfoViewHolder(v);

                break;

            // The header holder keeps just the root view, and onBindViewHolder has no case for
            // this type, so header rows are shown as inflated.
            case GenericListItem.TYPE_GOALS_HEADER:

                v = LayoutInflater.from(context).inflate(R.layout.row_match_info_goals_header, parent, false);

                holder = new GoalHeaderViewHolder(v);

                break;

            case GenericListItem.TYPE_GOALS_ITEM:

                v = LayoutInflater.from(context).inflate(R.layout.row_match_info_goals, parent, false);
                holder = new GoalInfoViewHolder(v);

                break;

        }

        return holder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final GenericListItem data = mData.get(position);
        UIComplexMatch.UIMatchInfo info;
        UIComplexMatch.UIMatchVenue venue;
        UIComplexMatch.UIGoal goal;

        MatchInfoViewHolder rowMatchInfo;
        MatchInfoViewHolder rowVenue;
        GoalInfoViewHolder goalRow;

        // Switches on the item's type rather than the holder's class. The casts hold because
        // getItemViewType reports the same type that created the holder.
        switch (data.getType()) {

            case GenericListItem.TYPE_TOURNAMENT  :
                info = (UIComplexMatch.UIMatchInfo) data.getData();
                rowMatchInfo = (MatchInfoViewHolder) holder;
                // String.valueOf and string concatenation print "null" for missing fields instead
                // of throwing.
                rowMatchInfo.tvPrimary.setText(String.valueOf(info.competition));
                rowMatchInfo.tvSecondary.setText(info.season + "\n" + info.round);
                break;

            case GenericListItem.TYPE_VENUE       :
                venue = (UIComplexMatch.UIMatchVenue) data.getData();
                rowVenue = (MatchInfoViewHolder) holder;
                rowVenue.tvPrimary.setText(String.valueOf(venue.name));
                break;

            case GenericListItem.TYPE_GOALS_ITEM :

                goal = (UIComplexMatch.UIGoal) data.getData();
                goalRow = (GoalInfoViewHolder) holder;

                goalRow.tvContent.setText(goal.player);
                // The minute is shown with an apostrophe, so 45 becomes "45'".
                goalRow.tvMin.setText(goal.minute + "'");
                Utils.configureTeamImage(context, goalRow.ivLogo, goal.teamLogo);

                // the last goal of a run closes the card with bottom padding
                if (position + 1 >= mData.size()
                        || mData.get(position + 1).getType() != GenericListItem.TYPE_GOALS_ITEM) {

                    // Example: for types [GOALS_HEADER, GOALS_ITEM, GOALS_ITEM, VENUE], position 1
                    // is followed by a goal and gets zero bottom padding, while position 2 is
                    // followed by VENUE and gets this padding. The size check short-circuits at
                    // the last position, so get is never called past the end.
                    goalRow.cardContainer.setPadding(
                            goalRow.cardContainer.getPaddingLeft(),
                            goalRow.cardContainer.getPaddingTop(),
                            goalRow.cardContainer.getPaddingRight(),
                            context.getResources().getDimensionPixelSize(
                                    R.dimen.app_keyline_text_small));

                    goalRow.parent.setPadding(
                            goalRow.parent.getPaddingLeft(),
                            goalRow.parent.getPaddingTop(),
                            goalRow.parent.getPaddingRight(),
                            context.getResources().getDimensionPixelSize(
                                    R.dimen.app_vertical_padding_text_smallest));

                } else {

                    // Both branches set the padding because holders are recycled; zeroing it
                    // clears padding left from a holder that last closed a run.
                    goalRow.cardContainer.setPadding(
                            goalRow.cardContainer.getPaddingLeft(),
                            goalRow.cardContainer.getPaddingTop(),
                            goalRow.cardContainer.getPaddingRight(),
                            0);

                    goalRow.parent.setPadding(
                            goalRow.parent.getPaddingLeft(),
                            goalRow.parent.getPaddingTop(),
                            goalRow.parent.getPaddingRight(),
                            0);

                }

                break;

        }

    }

    @Override
    public int getItemViewType(final int position) {

        // This value becomes the viewType passed to onCreateViewHolder, tying each row's holder
        // class to its item type.
        return mData.get(position).getType();

    }

    @Override
    public int getItemCount() {

        return mData.size();

    }

    /**
     * Shared by the tournament and venue rows; only tournament rows set the secondary text.
     */
    private class MatchInfoViewHolder extends RecyclerView.ViewHolder {

        final View parent;
        final TextView tvPrimary;
        final TextView tvSecondary;

        MatchInfoViewHolder(final View v) {

            super(v);
            parent = v;
            tvPrimary   = (TextView) v.findViewById(R.id.row_match_info_tv_primary);
            tvSecondary = (TextView) v.findViewById(R.id.row_match_info_tv_secondary);

        }

    }

    /**
     * Bind rewrites the bottom padding of both the card container and the root view on every call.
     */
    private class GoalInfoViewHolder extends RecyclerView.ViewHolder {

        final View parent;
        final View cardContainer;
        final TextView tvContent;
        final TextView tvMin;
        final ImageView ivLogo;

        GoalInfoViewHolder(final View v) {

            super(v);
            parent        = v;
            cardContainer = v.findViewById(R.id.row_match_info_goals_container_card);
            tvContent     = (TextView) v.findViewById(R.id.row_match_info_goals_tv_content);
            tvMin         = (TextView) v.findViewById(R.id.row_match_info_goals_tv_min);
            ivLogo        = (ImageView) v.findViewById(R.id.row_match_info_goals_iv_logo);

        }

    }

    private class GoalHeaderViewHolder extends RecyclerView.ViewHolder {

        final View parent;

        GoalHeaderViewHolder(final View v) {

            super(v);
            parent = v;

        }

    }

}
