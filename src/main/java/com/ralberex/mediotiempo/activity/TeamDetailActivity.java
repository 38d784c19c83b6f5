/*
 * Lists the matches of one team, optionally limited to one tournament. onCreate reads a
 * Serializable UITeam and an optional tournament id from the intent extras. It builds the team
 * calendar URL and hands it to an AsyncRVMatchFragment in its tournament-team mode, which loads
 * and shows the matches. When there are no extras or no team, the navigation error is shown.
 */
package com.ralberex.mediotiempo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.fragment.AsyncRVMatchFragment;
import com.ralberex.mediotiempo.object.UITeam;
import com.ralberex.mediotiempo.util.Utils;

public class TeamDetailActivity extends MDMTActivityBase {

    public static final String PARAM_TOURNAMENT_ID = "param_tournament";
    public static final String PARAM_TEAM_ITEM = "param_team";

    private UITeam team;
    private String tournamentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle vBundle = (getIntent() != null) ? getIntent().getExtras() : null;

        if (vBundle != null) {
            team = (UITeam) vBundle.getSerializable(PARAM_TEAM_ITEM);
            // getString returns null when the key is absent, and null here means the calendar is
            // not filtered.
            tournamentId = vBundle.getString(PARAM_TOURNAMENT_ID);

            // Called before the null check; assignStringTag itself skips a null team.
            assignStringTag();

            if (team != null) {
                setContentView(R.layout.activity_team);

                Toolbar vToolbar = (Toolbar) findViewById(R.id.act_team_toolbar);
                // The toolbar shows the team name as its title.
                setTitle(team.name);

                Utils.configureToolbar(this, vToolbar);

                // Without a tournament, the team calendar endpoint is used unfiltered. With one, the
                // same endpoint is filtered by the competition query parameter.
                String matchlistURL = "http://api.scores.example/v1/soccer/teams/" + team.id + "/calendar";
                // Example: team id 12 with tournament id 7 gives
                // ".../teams/12/calendar?competition=7", and without a tournament the query part
                // is left off.
                if (tournamentId != null)
                    matchlistURL =  "http://api.scores.example/v1/soccer/teams/" + team.id + "/calendar?competition=" + tournamentId;

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction t = fm.beginTransaction();
                // The fragment also gets the tournament id, which may be null, and the team name.
                t.replace(R.id.act_team_container_fragment, AsyncRVMatchFragment.newInstance(AsyncRVMatchFragment.UI_TYPE_MATCHES_TOURNAMENT_TEAM, matchlistURL, tournamentId, team.name)).commit();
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

    @Override
    protected void assignStringTag() {
        // With a null team, both tags are left untouched.
        if (team != null) {
            this.mStringTagComScore = team.name;
            this.mStringTagAnalytics = team.id;
        }
    }
}
