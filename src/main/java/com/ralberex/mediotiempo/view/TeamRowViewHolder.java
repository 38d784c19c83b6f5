/*
 * A RecyclerView row holder for a team, and the static bind that fills it from a UITeam. The bind
 * writes the row position into the model. It then gives the content container and the notification
 * icon the same click listener, each tagged with that model, so the listener can get the team from
 * the clicked view's tag. The icon shows the subscription state, and the logo loads through
 * Utils.configureTeamImage.
 */
package com.ralberex.mediotiempo.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.object.UITeam;
import com.ralberex.mediotiempo.util.Utils;

public class TeamRowViewHolder extends RecyclerView.ViewHolder {

    public final View parent;
    public final TextView tvTeamName;
    public final View containerTeams;
    public final ImageView ivTeamLogo;
    public final ImageView icNotifications;

    public TeamRowViewHolder(View v) {
        super(v);
        parent = v;
        tvTeamName = (TextView) v.findViewById(R.id.row_simple_team_tv);
        containerTeams = v.findViewById(R.id.row_simple_team_container_content);
        ivTeamLogo = (ImageView) v.findViewById(R.id.row_simple_team_iv_logo);
        icNotifications = (ImageView) v.findViewById(R.id.row_simple_team_ic_notification);
    }

    public static void onBindViewHolder(int position, final UITeam teamModel, TeamRowViewHolder h, View.OnClickListener onClickListener, Context context) {

        // The model stores its current position, so a click handler reading the tag also knows the
        // row index.
        teamModel.listPosition = position;
        h.containerTeams.setOnClickListener(onClickListener);
        h.icNotifications.setOnClickListener(onClickListener);
        h.containerTeams.setTag(teamModel);
        h.icNotifications.setTag(teamModel);

        // Both branches set the icon, because a recycled holder still shows the icon from its
        // previous team.
        if(teamModel.subscribed) h.icNotifications.setImageResource(R.drawable.ic_notification_selected);
        else h.icNotifications.setImageResource(R.drawable.ic_notification_unselected);

        h.tvTeamName.setText(teamModel.name);
        Utils.configureTeamImage(context, h.ivTeamLogo, teamModel.logoUrl);
    }
}
