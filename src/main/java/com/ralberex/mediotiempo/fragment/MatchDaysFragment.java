/*
 * Shows a tournament's matches with a spinner for picking the match day. The tournament id comes
 * in through newInstance's arguments. onCreateView builds the calendar URL, starts a background
 * loader for the match days and at once places a match list for that URL with no round. When the
 * days arrive, the spinner is filled and set to the element the parser marks as selected. Each
 * spinner choice then swaps the child list for one limited to that round. A failed load or an
 * empty day list hides the spinner's parent and keeps the default list.
 */
package com.ralberex.mediotiempo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.callback.MatchDaysSpinnerDropdownAction;
import com.ralberex.mediotiempo.callback.MatchDaysSpinnerItemAction;
import com.ralberex.mediotiempo.object.UIMatchDay;
import com.ralberex.mediotiempo.object.UIMatchDaysBundle;
import com.ralberex.mediotiempo.util.APIParser;
import com.ralberex.mediotiempo.util.Utils;

import mx.cyvavik.internal.commons.androidutils.adapter.SimpleSpinnerAdapter;

public class MatchDaysFragment extends MDMTBaseFragment implements
        LoaderManager.LoaderCallbacks<UIMatchDaysBundle>,
        AdapterView.OnItemSelectedListener {

    private static final String ARG_TOURNAMENT_ID = "tournament_id";

    private String tournamentId;
    /**
     * Built in onCreateView and needed there before the loader and the first match list use it.
     */
    private String tournamentUrl;

    private View loader;
    private Spinner spinner;

    /**
     * Last chosen match day, read from the selected view's tag; null until the first valid
     * selection, and it decides which arguments the child list gets.
     */
    private UIMatchDay item;

    public MatchDaysFragment() {
        // Required empty public constructor
    }

    /**
     * The id is stored in arguments so onCreate can read it back after the fragment is recreated.
     */
    public static MatchDaysFragment newInstance(String tournamentId) {
        MatchDaysFragment fragment = new MatchDaysFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TOURNAMENT_ID, tournamentId);
        fragment.setArguments(args);
        return fragment;
    }

    protected void assignStringTag() {
        this.mStringTagComScore = "mtPartidosEnVivo";
        this.mStringTagAnalytics = "mtPartidosEnVivo";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.tournamentId = getArguments().getString(ARG_TOURNAMENT_ID);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_match_days, container, false);

        this.loader = v.findViewById(R.id.frag_match_days_loader);
        this.spinner = (Spinner) v.findViewById(R.id.frag_match_days_spinner);

        this.tournamentUrl = "http://api.example/v1/soccer/competitions/" + tournamentId + "/calendar";
        // forceLoad starts the AsyncTaskLoader at once, since initLoader alone does not trigger
        // loadInBackground for it.
        getLoaderManager().initLoader(0, null, this).forceLoad();

        // The first list uses no round suffix and, with item still null, gets the tournament id
        // and a null match day.
        getMatchesForMatchDay(null);

        return v;
    }

    /**
     * Example: matchday "12" gives tournamentUrl plus "?round=12"; null adds nothing. Once item is
     * set, the child list receives the day's id and name instead of the tournament id.
     */
    private void getMatchesForMatchDay(String matchday){
        String matchDaySuffix = "";
        if (matchday != null) {
            matchDaySuffix += "?round=" + matchday;
        }
        String urlForMatches = this.tournamentUrl + matchDaySuffix;
        // replace swaps whatever list is currently in the container, so repeated selections never
        // stack lists.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if(this.item != null){
            ft.replace(R.id.frag_match_days_container_fragment,
                    AsyncRVMatchFragment.newInstance(AsyncRVMatchFragment.UI_TYPE_MATCHES_TOURNAMENT, urlForMatches, this.item.id, this.item.name));
        }
        else{
            ft.replace(R.id.frag_match_days_container_fragment,
                    AsyncRVMatchFragment.newInstance(AsyncRVMatchFragment.UI_TYPE_MATCHES_TOURNAMENT, urlForMatches, this.tournamentId, matchday));
        }

        ft.commit();
    }

    @Override
    public Loader<UIMatchDaysBundle> onCreateLoader(int id, Bundle args) {
        return new MatchDaysLoader(getContext(), this.tournamentUrl);
    }

    @Override
    public void onLoadFinished(Loader<UIMatchDaysBundle> loader, UIMatchDaysBundle result) {
        if (result != null) {
            if(result.matchDays.size() > 0){
                SimpleSpinnerAdapter sAdapter =
                        new SimpleSpinnerAdapter(getContext(), result.matchDays,
                                R.layout.view_spinner_dropdown, new MatchDaysSpinnerDropdownAction(),
                                R.layout.view_spinner_item, new MatchDaysSpinnerItemAction());
                spinner.setAdapter(sAdapter);
                // The listener is attached before setSelection so that the parser's chosen day is
                // handled by onItemSelected and replaces the default list.
                spinner.setOnItemSelectedListener(this);
                spinner.setSelection(result.selectedElement);
            }
            else{
                ((View) spinner.getParent()).setVisibility(View.GONE);
            }
        }
        else {
            ((View) spinner.getParent()).setVisibility(View.GONE);
        }

        // The loading view is hidden in every outcome, including failure.
        this.loader.setVisibility(View.GONE);

    }

    @Override
    public void onLoaderReset(Loader<UIMatchDaysBundle> loader) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Only a non-null view carrying a tag is treated as a day, and that tag is cast to
        // UIMatchDay; anything else shows a generic error toast and keeps the current list.
        if(view != null && view.getTag() != null){
            this.item = (UIMatchDay) view.getTag();
            getMatchesForMatchDay(item.id);
        }
        else{
            Toast.makeText(getContext(), R.string.error_unknown, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    private static class MatchDaysLoader extends AsyncTaskLoader<UIMatchDaysBundle> {

        private final String sourceUrl;

        MatchDaysLoader(Context context, String url){
            super(context);
            this.sourceUrl = url;
        }

        @Override
        public UIMatchDaysBundle loadInBackground() {
            UIMatchDaysBundle result;

            try{
                String response = Utils.doSimpleGETRequest(sourceUrl);
                // Any exception from the request or the JSON parse returns null, which
                // onLoadFinished handles like an empty list by hiding the spinner.
                result = APIParser.parseMatchDaysFromJSON(response);
            }
            catch(Exception e){
                e.printStackTrace();
                result = null;
            }
            return result;
        }

    }
}
