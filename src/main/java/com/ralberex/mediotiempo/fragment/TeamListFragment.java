/*
 * Lists teams in a swipe-refreshable list, either for one tournament, fetched over HTTP, or from
 * the favourites stored locally in Realm. AsyncTaskRecyclerView calls performTask with its
 * AsyncTask to build a ResultBundle, then calls buildAdapter with the data when loading succeeds.
 * onStop cancels any running task. While parsing, tournament teams that are already saved as
 * favourites are marked subscribed. A row click either opens the team detail screen or toggles the
 * team's subscription: the row flag flips at once, and SubscriptionService receives the change to
 * carry out.
 */
package com.ralberex.mediotiempo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.activity.TeamDetailActivity;
import com.ralberex.mediotiempo.object.FavouriteTeam;
import com.ralberex.mediotiempo.object.UITeam;
import com.ralberex.mediotiempo.service.SubscriptionService;
import com.ralberex.mediotiempo.util.APIParser;
import com.ralberex.mediotiempo.util.Properties;
import com.ralberex.mediotiempo.util.Utils;
import com.ralberex.mediotiempo.view.TeamRowViewHolder;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.adapter.UpdateableAdapter;
import mx.cyvavik.internal.commons.androidutils.view.AsyncTaskRecyclerView;

public class TeamListFragment extends MDMTBaseFragment implements AsyncTaskRecyclerView.TaskEventHandler, View.OnClickListener
{
    /**
     * The flag for the UI pattern that will be presented (data used may differ).
     */
    public static final int UI_TYPE_TOURNAMENT = 0;

    /**
     * The flag for the UI pattern that will be presented (data used may differ).
     */
    public static final int UI_TYPE_FAVOURITES = 1;

    /**
     * Argument keys read back in onCreate; with no arguments, uiType keeps its int default of 0,
     * which is UI_TYPE_TOURNAMENT.
     */
    private static final String ARG_UI_TYPE = "ARG_TYPE";
    private static final String ARG_TOURNAMENT_ID = "ARG_TOUR";

    /**
     * The UI type to present.
     */
    private int uiType;

    /**
     * Competition id placed in the teams request path and passed on to the detail screen; loading
     * in favourites mode does not use it.
     */
    private String tournamentId;


    /**
     * Both values go into the arguments, so onCreate can read them again whenever the fragment is
     * created.
     */
    public static TeamListFragment newInstance(int uiType, String tournamentId)
    {
        TeamListFragment fragment = new TeamListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_UI_TYPE, uiType);
        args.putString(ARG_TOURNAMENT_ID, tournamentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            uiType = getArguments().getInt(ARG_UI_TYPE);
            tournamentId = getArguments().getString(ARG_TOURNAMENT_ID);
        }
    }

    private AsyncTaskRecyclerView asyncTaskRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated layout is itself the AsyncTaskRecyclerView and is returned as the
        // fragment's whole view.
        asyncTaskRecyclerView = (AsyncTaskRecyclerView) inflater.inflate(R.layout.view_generic_asyncrv, container, false);

        AsyncTaskRecyclerView.PlaceholderViewContainer ph = new AsyncTaskRecyclerView.PlaceholderViewContainer();
        // Placeholder shown instead of the list when loading yields no data; its message goes into
        // view_placeholder_tv.
        ph.view = inflater.inflate(R.layout.view_placeholder, null, false);
        ph.imageViewForPlaceholderId = 0;
        ph.textViewForMessageId = R.id.view_placeholder_tv;

        View loader = inflater.inflate(R.layout.view_loading, null, false);

        // The TaskEventBundle routes the loading work to this fragment's performTask and
        // buildAdapter; the swipe refresh colours come from Properties.
        asyncTaskRecyclerView.initWithSwipeRefresh(
                ph,
                loader,
                new AsyncTaskRecyclerView.TaskEventBundle(this, 0),
                Properties.SWIPE_LAYOUT_COLORS
        );

        return asyncTaskRecyclerView;
    }

    @Override
    public void onStop()
    {
        asyncTaskRecyclerView.cancelAsyncTask();

        super.onStop();
    }

    /**
     * Produces either row data or null data with an errorMessage for the placeholder:
     * error_no_data for an empty download or empty parse, error_no_fav_teams when no favourites
     * are saved, and error_not_available on any exception.
     */
    @Override
    public AsyncTaskRecyclerView.ResultBundle performTask(AsyncTask runningTask, Object input)
    {
        AsyncTaskRecyclerView.ResultBundle result = new AsyncTaskRecyclerView.ResultBundle(null, null, null, 0);

        try
        {
            // Prefill with an error message in-case it doesn't load.
            result = new AsyncTaskRecyclerView.ResultBundle(null, getString(R.string.error_unknown), null, 0);

            String data = null;
            switch (uiType)
            {
                case UI_TYPE_TOURNAMENT:
                    data = Utils.doSimpleGETRequest("http://api.scoreboard.example/v1/features/competitions/" + tournamentId + "/teams");
                    break;
                case UI_TYPE_FAVOURITES:
                    // Favorites will be picked from Realm.
                    break;
            }

            // Favourites mode needs no download, so only tournament mode stops here on a null or
            // empty response.
            if (uiType != UI_TYPE_FAVOURITES && (data == null || data.isEmpty()))
            {
                result.errorMessage = getString(R.string.error_no_data);
            }
            else
            {
                // Realm must be initialised with a context before getDefaultInstance can be used.
                io.realm.Realm.init(getContext());
                Realm realm = Realm.getDefaultInstance();

                // All saved favourites are read in both modes: to mark tournament teams, or to
                // become the list itself.
                RealmResults<FavouriteTeam> favs = realm.where(FavouriteTeam.class).findAll();

                // Parse received data to the local object model, marking the teams already subscribed.
                switch (uiType)
                {
                    case UI_TYPE_TOURNAMENT:
                        ArrayList<UITeam> listOfTeams = APIParser.parseTeamsFromJSON(data);

                        // Each team is compared by id with the favourites, stopping at the first
                        // match; for example, 20 teams and 3 favourites make at most 60
                        // comparisons.
                        for (int i = 0, iSize = listOfTeams.size(); i < iSize; i++)
                        {
                            UITeam team = listOfTeams.get(i);
                            for (int j = 0, jSize = favs.size(); j < jSize; j++)
                            {
                                FavouriteTeam sub = favs.get(j);
                                if (team.id.equals(sub.getId()))
                                {
                                    team.subscribed = true;
                                    listOfTeams.set(i, team);
                                    break;
                                }
                            }
                        }

                        result.data = listOfTeams;
                        break;
                    case UI_TYPE_FAVOURITES:
                        ArrayList<UITeam> listOfFavs = new ArrayList<>();
                        for (FavouriteTeam team : favs)
                        {
                            listOfFavs.add(team.asUITeam());
                        }

                        result.data = listOfFavs;
                        break;
                }
                // Closed only after every favourite has been read into a list, since the
                // RealmResults come from this instance.
                realm.close();

                // An empty list becomes null data with a message so the placeholder shows;
                // favourites mode swaps in its own message. A uiType other than the two constants
                // leaves result.data null, so this check throws and the catch below sets
                // error_not_available.
                if (result.data.isEmpty())
                {
                    result.errorMessage = getString(R.string.error_no_data);
                    if (uiType == UI_TYPE_FAVOURITES)
                    {
                        result.errorMessage = getString(R.string.error_no_fav_teams);
                    }

                    result.data = null;
                }
                else
                {
                    // Clears the prefilled error so the non-empty list is shown.
                    result.errorMessage = null;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            // getString needs an attached fragment and throws otherwise, so it is guarded on its
            // own; if it throws, the result keeps its earlier message.
            try
            {
                result.errorMessage = getString(R.string.error_not_available);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Kept so onClick can change a row and push the list back into the adapter; both stay null
     * until a load succeeds.
     */
    private ArrayList<UITeam> teams;
    private SimpleRVAdapter adapter;

    @Override
    public UpdateableAdapter buildAdapter(ArrayList<?> dataFromSuccessfulTask)
    {
        // performTask only ever puts an ArrayList of UITeam into result.data, which is what this
        // cast relies on.
        teams = (ArrayList<UITeam>) dataFromSuccessfulTask;

        adapter = new SimpleRVAdapter(teams, getContext(), this);
        return adapter;
    }

    /**
     * Adapter for the list of teams, with a single row design.
     */
    private class SimpleRVAdapter extends UpdateableAdapter
    {
        private final Context context;

        private ArrayList<UITeam> mData;

        private final View.OnClickListener onClickListener;

        SimpleRVAdapter(ArrayList<UITeam> input, Context context, View.OnClickListener onClickListener)
        {
            this.mData = input;
            this.context = context;
            this.onClickListener = onClickListener;
        }

        @Override
        public void updateDataset(ArrayList data)
        {
            // Replaces the list and redraws every row; onClick passes the same list back after
            // changing one element.
            this.mData = data;
            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v;

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_simple_team, parent, false);
            return new TeamRowViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            UITeam team = mData.get(position);
            TeamRowViewHolder h = (TeamRowViewHolder) holder;

            // Bind the team to its row, with the shared click listener.
            TeamRowViewHolder.onBindViewHolder(
                    position,
                    team,
                    h,
                    onClickListener,
                    context);
        }

        @Override
        public int getItemCount()
        {
            return mData.size();
        }
    }

    @Override
    public void onClick(View view)
    {
        // Both handled views are expected to carry their row's UITeam as the view tag.
        UITeam t = (UITeam) view.getTag();

        switch (view.getId())
        {
            case R.id.row_simple_team_container_content:
                Intent i = new Intent(getContext(), TeamDetailActivity.class);
                i.putExtra(TeamDetailActivity.PARAM_TEAM_ITEM, t);
                i.putExtra(TeamDetailActivity.PARAM_TOURNAMENT_ID, tournamentId);
                startActivity(i);
                break;
            case R.id.row_simple_team_ic_notification:
                SubscriptionService.PendingTask task = new SubscriptionService.PendingTask();
                task.idToSubscribe = t.id;
                task.einflussId = t.einflussId;
                task.teamLogoUrl = t.logoUrl;
                task.teamName = t.name;
                // Taken from the state before the toggle: a team whose subscribed is false gives
                // isSubscribing true, and the row then shows it as subscribed.
                task.isSubscribing = !t.subscribed;

                t.subscribed = !t.subscribed;
                // Relies on listPosition being the team's index in teams; the row changes before
                // the service has done any work.
                teams.set(t.listPosition, t);
                adapter.updateDataset(teams);

                Intent intent = new Intent(getContext(), SubscriptionService.class);
                intent.putExtra(SubscriptionService.PARAM_SUB_TASK, task);

                // The whole task goes to the service as an extra, and the subscription work runs
                // there, outside this fragment.
                getActivity().startService(intent);
                break;
        }
    }

    @Override
    protected void assignStringTag()
    {
        // Sets the inherited ComScore and analytics tag strings for this screen.
        mStringTagComScore = "mtJornadas";
        mStringTagAnalytics = "mtJornadas";
    }
}
