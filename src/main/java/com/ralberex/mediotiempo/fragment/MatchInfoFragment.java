/*
 * Lists a match's details in one RecyclerView: goals under a header when there are any, followed
 * by match info and an optional venue row. The match arrives serialized in the arguments.
 * onCreateView starts a background goals request unless the match has not started, and otherwise
 * builds the list directly. Both paths end in addBasicDataAndInitRV, which appends info and venue,
 * sets a new adapter and hides the loading view. Tags for the base class come from the match's
 * name and id.
 */
package com.ralberex.mediotiempo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.adapter.HybridListAdapter;
import com.ralberex.mediotiempo.object.UIComplexMatch;
import com.ralberex.mediotiempo.object.UIMatch;
import com.ralberex.mediotiempo.util.APIParser;
import com.ralberex.mediotiempo.util.Utils;

import java.util.ArrayList;

public class MatchInfoFragment extends MDMTBaseFragment implements
        LoaderManager.LoaderCallbacks<ArrayList<UIComplexMatch.UIGoal>>{

    private static final String ARG_MATCH = "match_data";

    private UIComplexMatch match;
    private View loader;
    private RecyclerView recyclerView;
    /**
     * Rows for the adapter; each path that fills it starts from a fresh list so rows never
     * accumulate.
     */
    private ArrayList<HybridListAdapter.GenericListItem> data = new ArrayList<>();

    public MatchInfoFragment() {
        // Required empty public constructor
    }

    public static MatchInfoFragment newInstance(UIComplexMatch match) {
        MatchInfoFragment fragment = new MatchInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MATCH, match);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The match read here is required by onCreateView and the goals loader.
            this.match = (UIComplexMatch) getArguments().getSerializable(ARG_MATCH);
            this.assignStringTag();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_match_info, container, false);

        this.loader = v.findViewById(R.id.frag_match_info_loader);

        this.recyclerView = (RecyclerView) v.findViewById(R.id.frag_match_info_rv);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Example: a match with status HAS_NOT_STARTED makes no network request and shows only
        // info and venue; any other status loads goals first.
        if(this.match.match.status != UIMatch.HAS_NOT_STARTED){
            getLoaderManager().initLoader(0, null, this).forceLoad();
        }
        else{
            //Si el partido no comenzó, no hay necesidad de descargar goles
            // A fresh list keeps a recreated view from showing the rows twice.
            this.data = new ArrayList<>();
            addBasicDataAndInitRV();
        }

        return v;
    }

    /**
     * Appends to data, so callers must reset it first; the venue row is added only when the venue
     * and its name are both non-null.
     */
    private void addBasicDataAndInitRV(){
        this.data.add(match.matchInfo);
        if(this.match.matchVenue != null && this.match.matchVenue.name != null){
            this.data.add(match.matchVenue);
        }
        this.recyclerView.setAdapter(new HybridListAdapter(getContext(), data));
        loader.setVisibility(View.GONE);
    }

    @Override
    public Loader<ArrayList<UIComplexMatch.UIGoal>> onCreateLoader(int id, Bundle args) {
        return new GoalsLoader(getContext(), this.match);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<UIComplexMatch.UIGoal>> loader, ArrayList<UIComplexMatch.UIGoal> goals) {
        // Null goals from a failed request and an empty list both fall through to info and venue
        // only, with no header.
        this.data = new ArrayList<>();
        if(goals != null && goals.size() > 0){
            //Solo mostrar el encabezado si hay goles
            data.add(new UIComplexMatch.UIHeader());
            for(int i = 0; i < goals.size(); i++){
                data.add(goals.get(i));
            }

        }
        this.addBasicDataAndInitRV();
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<UIComplexMatch.UIGoal>> loader) {

    }

    /**
     * This method must be overriden in order to assign values to the String "TAGS"
     */
    protected void assignStringTag(){
        // If the match or its inner match is missing, the tags stay unset and the base class only
        // logs the class name.
        if(match != null && match.match != null){
            this.mStringTagComScore = match.match.getMatchName();
            this.mStringTagAnalytics = this.match.match.id;
        }
    }

    private static class GoalsLoader extends AsyncTaskLoader<ArrayList<UIComplexMatch.UIGoal>> {
        private final UIComplexMatch match;

        GoalsLoader(Context context, UIComplexMatch match){
            super(context);
            this.match = match;
        }

        @Override
        public ArrayList<UIComplexMatch.UIGoal> loadInBackground() {
            ArrayList<UIComplexMatch.UIGoal> result;

            try{
                // The goals URL is built from the match id; any failure in the request or parse
                // returns null, which is shown as no goals.
                String url = "http://api.example/v1/soccer/matches/" + match.match.id + "/goals";
                String response = Utils.doSimpleGETRequest(url);

                result = APIParser.parseGoalsFromJSON(response);
            }
            catch(Exception e){
                e.printStackTrace();
                result = null;
            }
            return result;
        }
    }
}
