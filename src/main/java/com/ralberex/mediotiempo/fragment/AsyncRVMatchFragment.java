/*
 * Shows a swipe-refreshable list of matches. A numeric UI type, passed to newInstance and read
 * back in onCreate, decides where the matches come from and how they are grouped. onCreateView
 * registers this fragment as the handler of an AsyncTaskRecyclerView, so performTask fetches and
 * parses the data into a result bundle and buildAdapter turns successful data into a
 * MatchListAdapter. For upcoming matches, performTask also reads favourite teams from Realm and
 * puts the matches involving them first, under headers. Row taps come back through onClick, which
 * opens match details, shows an options dialog or opens a betting page, and onDialogResult
 * dismisses that dialog.
 */
package com.ralberex.mediotiempo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.activity.MatchDetailActivity;
import com.ralberex.mediotiempo.adapter.MatchListAdapter;
import com.ralberex.mediotiempo.callback.MatchListOptionsInflationAction;
import com.ralberex.mediotiempo.object.DialogBundle;
import com.ralberex.mediotiempo.object.FavouriteTeam;
import com.ralberex.mediotiempo.object.UIMatch;
import com.ralberex.mediotiempo.util.APIParser;
import com.ralberex.mediotiempo.util.Properties;
import com.ralberex.mediotiempo.util.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.adapter.UpdateableAdapter;
import mx.cyvavik.internal.commons.androidutils.fragment.GenericDialogFragment;
import mx.cyvavik.internal.commons.androidutils.listener.DialogResultListener;
import mx.cyvavik.internal.commons.androidutils.object.DialogBuilder;
import mx.cyvavik.internal.commons.androidutils.view.AsyncTaskRecyclerView;

public class AsyncRVMatchFragment extends 
        MDMTBaseFragment implements AsyncTaskRecyclerView.TaskEventHandler,
        View.OnClickListener, DialogResultListener {

    /**
     * UI type values stored in the arguments; they select both the request and parsing in
     * performTask and the tags in assignStringTag, and only the two tournament types use the
     * optional URL.
     */
    public static final int UI_TYPE_MATCHES_FUTURE = 10;
    public static final int UI_TYPE_MATCHES_LIVE = 11;
    public static final int UI_TYPE_MATCHES_PAST = 12;
    public static final int UI_TYPE_MATCHES_TOURNAMENT = 20;//competition calendar
    public static final int UI_TYPE_MATCHES_TOURNAMENT_TEAM = 21;//competition calendar
    /**
     * Event type for the match options dialog, set on the dialog builder in onClick and matched
     * again in onDialogResult.
     */
    private static final int DIALOG_ID_MATCH_OPTIONS = 100;

    /**
     * Bundle keys shared by newInstance and onCreate; changing the key on one side only leaves the
     * fields at their defaults.
     */
    private static final String ARG_UI_TYPE = "PARAM_TYPE";
    private static final String ARG_OPTIONAL_URL = "PARAM_URL";
    private static final String ARG_OPTIONAL_ID = "PARAM_ID";
    private static final String ARG_OPTIONAL_TITLE = "PARAM_TITLE";

    /**
     * Each instance keeps its own, read from its arguments in onCreate.
     */
    private String identifier, title;//both optional

    /**
     * Stays 0 when no arguments were set, which matches no UI type, so performTask makes no
     * request and reports the no-data message.
     */
    private int uiType;
    /**
     * Only read for the two tournament types, where it is the full request address.
     */
    private String optionalUrl;

    private AsyncTaskRecyclerView asyncTaskRecyclerView;
    /**
     * Kept so onDialogResult can dismiss the options dialog; each tap on a row's more button
     * replaces it with a new one.
     */
    private GenericDialogFragment dialogMatchOptions;

    /**
     * Sets the analytics and ComScore tags from uiType, which is only set in onCreate; an unknown
     * type leaves both tags untouched, and the tournament type uses the identifier argument as its
     * analytics tag.
     */
    @Override
    protected void assignStringTag() {
        switch (uiType) {
            case UI_TYPE_MATCHES_FUTURE:
                mStringTagAnalytics = "mtPartidosProximos";
                mStringTagComScore = "mtPartidosProximos";
                break;
            case UI_TYPE_MATCHES_LIVE:
                mStringTagAnalytics = "mtPartidosEnVivo";
                mStringTagComScore = "mtPartidosEnVivo";
                break;
            case UI_TYPE_MATCHES_PAST:
                mStringTagAnalytics = "mtPartidosPasados";
                mStringTagComScore = "mtPartidosPasados";
                break;
            case UI_TYPE_MATCHES_TOURNAMENT:
                mStringTagComScore = "mtPartidosTorneos";
                mStringTagAnalytics = identifier;
                break;
            case UI_TYPE_MATCHES_TOURNAMENT_TEAM:
                mStringTagAnalytics = "mtPartidosTorneoEquipo";
                mStringTagComScore = "mtPartidosTorneoEquipo";
                break;
            case DIALOG_ID_MATCH_OPTIONS:
                mStringTagAnalytics = "mtPartidosOpción";
                mStringTagComScore = "mtPartidosOpción";
                break;
            default:
                break;
        }
    }

    /**
     * Packs the UI type and the three optional values into the argument bundle, so they survive
     * the framework recreating the fragment through the empty constructor.
     */
    public static AsyncRVMatchFragment newInstance(int uiType, String optionalURL,
                                                   String id, String name) {
        AsyncRVMatchFragment fragment = new AsyncRVMatchFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_UI_TYPE, uiType);
        args.putString(ARG_OPTIONAL_URL, optionalURL);
        args.putString(ARG_OPTIONAL_ID, id);
        args.putString(ARG_OPTIONAL_TITLE, name);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor that the fragment framework uses on recreation; all
     * configuration comes from the arguments.
     */
    public AsyncRVMatchFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uiType = getArguments().getInt(ARG_UI_TYPE);
            optionalUrl = getArguments().getString(ARG_OPTIONAL_URL);
            identifier = getArguments().getString(ARG_OPTIONAL_ID);
            title = getArguments().getString(ARG_OPTIONAL_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the framework attaches the returned
        // view itself.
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

        // Passes this fragment as the TaskEventHandler, which is how performTask and buildAdapter
        // get called for loads and swipe refreshes.
        asyncTaskRecyclerView.initWithSwipeRefresh(ph, loader,
                new AsyncTaskRecyclerView.TaskEventBundle(this, 0),
                Properties.SWIPE_LAYOUT_COLORS);
        return asyncTaskRecyclerView;
    }

    @Override
    public void onStop() {
        //stop the task (if the config. of the device has changed)
        asyncTaskRecyclerView.cancelAsyncTask();
        // Cancels any running load before the base class stops; asyncTaskRecyclerView is only
        // assigned in onCreateView.
        super.onStop();
    }

    @SuppressWarnings("unchecked")
    @Override
    public AsyncTaskRecyclerView.ResultBundle performTask(AsyncTask task, Object input) {
        // Initial bundle so a result exists even if the first getString throws, which it does when
        // the fragment is no longer attached to a context.
        AsyncTaskRecyclerView.ResultBundle result = new AsyncTaskRecyclerView.ResultBundle(null, null, null, 0);
        try{
            result = new AsyncTaskRecyclerView.ResultBundle(null,
                    getString(R.string.error_unknown), null, 0);
            // Stays null for a uiType with no case, which then leads to the no-data branch.
            String data = null;
            //1. request data
            switch (uiType) {
                case UI_TYPE_MATCHES_FUTURE:
                    data = Utils.doSimpleGETRequest("http://api.scores.example/v1/app/ticker?status=Programado");
                    break;
                case UI_TYPE_MATCHES_LIVE:
                    data = Utils.doSimpleGETRequest("http://api.scores.example/v1/app/ticker?status=Jugando");
                    break;
                case UI_TYPE_MATCHES_PAST:
                    data = Utils.doSimpleGETRequest("http://api.scores.example/v1/app/ticker?status=Terminado");
                    break;
                case UI_TYPE_MATCHES_TOURNAMENT:
                case UI_TYPE_MATCHES_TOURNAMENT_TEAM:
                    // Tournament calendars come from the URL given to newInstance instead of a
                    // fixed address.
                    data = Utils.doSimpleGETRequest(this.optionalUrl);
                    break;
            }
            //2. Request was correct?
            if (data != null && !data.isEmpty()) {
                //3. parse data
                switch (uiType) {
                    case UI_TYPE_MATCHES_FUTURE:
                        //logic for my matches...
                        ArrayList<UIMatch> compositeMatches = new ArrayList<>();
                        ArrayList<UIMatch> matches = APIParser.parseMatchesFromJSON(data);
                        ArrayList<UIMatch> otherMatches = new ArrayList<>();
                        // Realm is initialised with the fragment's context before the default
                        // instance is opened; the instance is closed after the grouping loop, once
                        // the favourites results are no longer read.
                        Realm.init(getContext());
                        final Realm realm = Realm.getDefaultInstance();

                        RealmResults<FavouriteTeam> dbFavs =
                                realm.where(FavouriteTeam.class)
                                .findAll();
                        // Splits matches into favourites and the rest, keeping the server order
                        // within each group. Example: A (favourite), B, C (favourite) gives
                        // [my matches header, A, C, other matches header, B]. With no favourites
                        // the list is just A, B, C with no headers.
                        for (UIMatch match : matches) {
                            //match has one favourite team? if so..
                            //add it to the first list
                            boolean matchWasAdded = false;
                            // A match counts as a favourite when its home or away team id equals a
                            // stored favourite id; the break ends the inner loop on the first hit,
                            // so a match with two favourite teams is added only once.
                            for (FavouriteTeam team : dbFavs) {
                                String id = team.getId();
                                if (match.homeTeam.id.equals(id) || match.awayTeam.id.equals(id)) {
                                    // The my-matches header is inserted only before the first
                                    // favourite match.
                                    if (compositeMatches.isEmpty()) {
                                        compositeMatches.add(
                                                new UIMatch(UIMatch.META_OBJECT_TYPE_HEADER_MY_MATCHES,
                                                        R.string.frag_matches_header_my_matches));
                                    }
                                    compositeMatches.add(match);
                                    matchWasAdded = true;
                                    break;
                                }
                            }
                            //if no team in my favorites was found, add it to the second list
                            if (!matchWasAdded) {
                                otherMatches.add(match);
                            }
                        }
                        realm.close();
                        //favorite matches found? separate them from the rest
                        if (!compositeMatches.isEmpty()) {
                            compositeMatches.add(new UIMatch(UIMatch.META_OBJECT_TYPE_HEADER_OTHER_MATCHES,
                                    R.string.frag_matches_header_other_matches));
                        }
                        compositeMatches.addAll(otherMatches);
                        result.data = compositeMatches;
                        break;
                    case UI_TYPE_MATCHES_LIVE:
                    case UI_TYPE_MATCHES_PAST:
                        // Live and past lists are shown in parsed order, with no favourite
                        // grouping or headers.
                        result.data = APIParser.parseMatchesFromJSON(data);
                        break;
                    case UI_TYPE_MATCHES_TOURNAMENT:
                    case UI_TYPE_MATCHES_TOURNAMENT_TEAM:
                        // Both tournament types use the calendar parser instead of the ticker
                        // parser.
                        result.data = APIParser.parseCalendarMatchesFromJSON(data);
                        break;
                }
                //4. Response was parsed fine? If so... data was sent over to the RV.
                if (result.data.isEmpty()) {
                    result.errorMessage = getString(R.string.error_no_data);
                    result.data = null;
                } else {
                    result.errorMessage = null;
                }//empty data?
            } else {//null data! or empty!
                result.errorMessage = getString(R.string.error_no_data);
            }
        }catch (Exception e) {
            e.printStackTrace();
            try {
                result.errorMessage = getString(R.string.error_not_available);
            }catch (Exception e1) { e1.printStackTrace(); }
        }
        return result;
    }

    @Override
    public UpdateableAdapter buildAdapter(ArrayList<?> dataFromSuccessfulTask) {
        // Passes uiType and this fragment as the click listener; onClick relies on the adapter's
        // clicked views carrying their match or bet reference in their tags.
        return new MatchListAdapter(dataFromSuccessfulTask, getContext(), uiType, this);
    }

    /*
        1. More match options (View), attached to the match (View getTag())
        2. Navigate to match details
        3. Bet! link with reference (View getTag())
     */
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; each branch takes what it needs from that view's
        // tag.
        switch (view.getId()) {
            case R.id.row_match_container_root:
                // The row root's tag must be a UIMatch, which is handed to the detail activity as
                // an extra.
                UIMatch match = (UIMatch) view.getTag();
                Intent intent = new Intent(getContext(), MatchDetailActivity.class);
                intent.putExtra(MatchDetailActivity.PARAM_MATCH, match);
                startActivity(intent);
                break;
            case R.id.row_match_btn_more:
                //i. match options
                DialogBuilder builder = new DialogBuilder();
                builder.command = new MatchListOptionsInflationAction();
                builder.data = new DialogBundle(DIALOG_ID_MATCH_OPTIONS, view.getTag());
                builder.eventType = DIALOG_ID_MATCH_OPTIONS;
                dialogMatchOptions = GenericDialogFragment.newInstance(R.layout.dialog_match_options, builder, R.style.AppTheme, true);
                dialogMatchOptions.show(getChildFragmentManager(), "MATCH_OPTIONS");
                break;
            case R.id.row_match_tv_odd_local:
            case R.id.row_match_tv_odd_tie:
            case R.id.row_match_tv_odd_visitor:
                // The tapped odds view's tag is appended as the bet reference, and the page is
                // then opened through an ACTION_VIEW intent.
                String url = "http://bets.example/promoRedirect?key=AFFILIATE_KEY&LANGUAGE_CODE=es_MX&BET_REF=";
                url += view.getTag();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
                break;
        }
    }

    @Override
    public void onDialogResult(int eventType, int resultCode, Object data, View chosenItem) {
        switch (eventType) {
            case DIALOG_ID_MATCH_OPTIONS:
                if (dialogMatchOptions != null &&
                        dialogMatchOptions.isVisible()) {
                    dialogMatchOptions.dismiss();
                }
                break;
        }
    }
}
