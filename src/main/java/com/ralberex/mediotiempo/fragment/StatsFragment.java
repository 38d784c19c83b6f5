/*
 * Shows statistics for one tournament and lets the user pick the stat type from a spinner. Each
 * pick sets the stat's display name, logs an analytics event and calls getStatByType. That method
 * relabels or hides the eight header columns from COLUMN_HEADERS and swaps a new
 * AsyncRVStatsFragment into the child container, passing the tournament id, stat id and name. The
 * tournament comes from the arguments set by newInstance. The header views are only created in
 * onCreateView, so getStatByType can only run from that point on.
 */
package com.ralberex.mediotiempo.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.callback.StatsSpinnerDropdownAction;
import com.ralberex.mediotiempo.callback.StatsSpinnerItemAction;
import com.ralberex.mediotiempo.object.UITournament;
import com.ralberex.mediotiempo.util.GoogleFirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.adapter.SimpleSpinnerAdapter;

public class StatsFragment extends MDMTBaseFragment implements AdapterView.OnItemSelectedListener
{
    /**
     * Argument key under which newInstance stores the serialized tournament and onCreate reads it
     * back.
     */
    private static final String ARG_TOURNAMENT = "tournament_id";
    /**
     * Display name of the stat being shown; getStatByType hands it to the child fragment, so it
     * has to be set before each call.
     */
    private String name;

    private UITournament tournament;
    /**
     * Last wrapper read from a selected spinner view's tag.
     */
    private UIStatWrapper item;

    /**
     * The analytics instance.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Puts the tournament into the fragment's arguments; this is the only path shown that sets
     * tournament, and getStatByType reads tournament.id.
     */
    public static StatsFragment newInstance(UITournament tournament)
    {
        StatsFragment fragment = new StatsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TOURNAMENT, tournament);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // Stays null when there are no arguments, and the first getStatByType call then has no
            // tournament id to use, so the fragment has to be built through newInstance.
            tournament = (UITournament) getArguments().getSerializable(ARG_TOURNAMENT);
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_stats, container, false);

        // The spinner lists the six stat types built below; its adapter uses separate layouts for
        // the dropdown rows and the closed item.
        Spinner spinner = (Spinner) v.findViewById(R.id.frag_stats_spinner);

        // Initialize the TextView item for each column.
        tvColumns = new TextView[]{
            (TextView) v.findViewById(R.id.row_stats_tv_col0),
            (TextView) v.findViewById(R.id.row_stats_tv_col1),
            (TextView) v.findViewById(R.id.row_stats_tv_col2),
            (TextView) v.findViewById(R.id.row_stats_tv_col3),
            (TextView) v.findViewById(R.id.row_stats_tv_col4),
            (TextView) v.findViewById(R.id.row_stats_tv_col5),
            (TextView) v.findViewById(R.id.row_stats_tv_col6),
            (TextView) v.findViewById(R.id.row_stats_tv_col7)
        };

        // Each id selects a row of COLUMN_HEADERS and is passed to AsyncRVStatsFragment.
        // STATS_PERCENTAGES is not offered here.
        ArrayList<UIStatWrapper> statsAvailable = new ArrayList<>();
        // List order sets the spinner positions: position 0 is the general table, which matches
        // the initial name and the first load below.
        statsAvailable.add(new UIStatWrapper(R.string.frag_stats_sections_general_table, AsyncRVStatsFragment.STATS_GENERAL_TABLE));
        statsAvailable.add(new UIStatWrapper(R.string.frag_stats_sections_individual_goals, AsyncRVStatsFragment.STATS_INDIVIDUAL_GOALS));
        statsAvailable.add(new UIStatWrapper(R.string.frag_stats_sections_offensive, AsyncRVStatsFragment.STATS_OFFENSIVE));
        statsAvailable.add(new UIStatWrapper(R.string.frag_stats_sections_defensive, AsyncRVStatsFragment.STATS_DEFENSIVE));
        statsAvailable.add(new UIStatWrapper(R.string.frag_stats_sections_dismissed, AsyncRVStatsFragment.STATS_DISMISSED));
        statsAvailable.add(new UIStatWrapper(R.string.frag_stats_sections_discipline, AsyncRVStatsFragment.STATS_DISCIPLINE));

        // Creation of the adapter.
        SimpleSpinnerAdapter sAdapter = new SimpleSpinnerAdapter(getContext(),
                statsAvailable,
                R.layout.view_spinner_dropdown,
                new StatsSpinnerDropdownAction(),
                R.layout.view_spinner_item,
                new StatsSpinnerItemAction()
        );

        spinner.setAdapter(sAdapter);
        // Set the initially selected item.
        spinner.setSelection(0);

        // Establish the listener that will manage selected state changes of the categories in the spinner.
        spinner.setOnItemSelectedListener(this);

        // Matches the first spinner entry, so the name sent with the initial load agrees with the
        // stat loaded.
        name = getString(R.string.frag_stats_sections_general_table);

        // Get the first stat selected by default.
        getStatByType(statsAvailable.get(0).id);

        // Logs the opening of the screen with event code 0; selections below log codes 2 to 7, one
        // per stat type.
        new GoogleFirebaseAnalytics.TOURNAMENT()
                .logAnalyticsEvent(mFirebaseAnalytics, new GoogleFirebaseAnalytics.EventBundle<>(0, tournament));

        return v;
    }

    /**
     * Eight header views in column order, filled once in onCreateView; getStatByType uses the same
     * positions as indexes into each COLUMN_HEADERS row.
     */
    private TextView[] tvColumns;

    /**
     * Shows the header for a stat id and loads its rows; id must be a valid row index of
     * COLUMN_HEADERS (0 to 6), or the array access throws.
     */
    private void getStatByType(int id)
    {
        // Every COLUMN_HEADERS row must have at least tvColumns.length (8) entries, and a null
        // entry hides that column. For example, id 1 shows columns 0, 1 and 4, while id 5
        // hides column 0.
        for (int i = 0, size = tvColumns.length; i < size; i++)
        {
            // Get the column header string for each column in the header of the stat table.
            if (COLUMN_HEADERS[id][i] != null)
            {
                tvColumns[i].setText(COLUMN_HEADERS[id][i]);
                tvColumns[i].setVisibility(View.VISIBLE);
            }
            else
            {
                tvColumns[i].setVisibility(View.GONE);
            }
        }

        // The child manager keeps the stats list inside this fragment; replace removes any earlier
        // list in the container, and each call builds a fresh AsyncRVStatsFragment.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.frag_stats_container_fragment, AsyncRVStatsFragment.newInstance(tournament.id, id, name));
        ft.commit();
    }

    /**
     * Reads the selected stat from the item view's tag, not from position i, so it depends on each
     * spinner item view carrying a UIStatWrapper tag.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
    {
        if (view != null && view.getTag() != null)
        {
            item = (UIStatWrapper) view.getTag();

            // Each case sets the name for the child and logs its own analytics code; an unmatched
            // id keeps the previous name and logs nothing, but its stat still loads.
            switch (item.id)
            {
                case AsyncRVStatsFragment.STATS_INDIVIDUAL_GOALS:
                    name = getString(R.string.frag_stats_sections_individual_goals);
                    new GoogleFirebaseAnalytics.TOURNAMENT().logAnalyticsEvent(mFirebaseAnalytics, new GoogleFirebaseAnalytics.EventBundle<>(6, tournament));
                    break;
                case AsyncRVStatsFragment.STATS_DEFENSIVE:
                    name = getString(R.string.frag_stats_sections_defensive);
                    new GoogleFirebaseAnalytics.TOURNAMENT().logAnalyticsEvent(mFirebaseAnalytics, new GoogleFirebaseAnalytics.EventBundle<>(5, tournament));
                    break;
                case AsyncRVStatsFragment.STATS_DISMISSED:
                    name = getString(R.string.frag_stats_sections_dismissed);
                    new GoogleFirebaseAnalytics.TOURNAMENT().logAnalyticsEvent(mFirebaseAnalytics, new GoogleFirebaseAnalytics.EventBundle<>(7, tournament));
                    break;
                case AsyncRVStatsFragment.STATS_OFFENSIVE:
                    name = getString(R.string.frag_stats_sections_offensive);
                    new GoogleFirebaseAnalytics.TOURNAMENT().logAnalyticsEvent(mFirebaseAnalytics, new GoogleFirebaseAnalytics.EventBundle<>(4, tournament));
                    break;
                case AsyncRVStatsFragment.STATS_DISCIPLINE:
                    name = getString(R.string.frag_stats_sections_discipline);
                    new GoogleFirebaseAnalytics.TOURNAMENT().logAnalyticsEvent(mFirebaseAnalytics, new GoogleFirebaseAnalytics.EventBundle<>(3, tournament));
                    break;
                case AsyncRVStatsFragment.STATS_GENERAL_TABLE:
                    name = getString(R.string.frag_stats_sections_general_table);
                    new GoogleFirebaseAnalytics.TOURNAMENT().logAnalyticsEvent(mFirebaseAnalytics, new GoogleFirebaseAnalytics.EventBundle<>(2, tournament));
                    break;
                default:
                    break;
            }

            // Load the stat once its name is known.
            getStatByType(item.id);
        }
        else
        {
            // Reached when the selected view or its tag is missing; the stat already shown stays
            // on screen.
            Toast.makeText(getContext(), R.string.error_unknown, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {
        // Not applying.
    }

    /**
     * The headers for each stats type.
     */
    private static final String[][] COLUMN_HEADERS = {
            {"#", "Equipo", "JJ", "JG", "JE", "JP", "DIF", "PTS"},
            {"#", "Equipo", null, null, "GF", null, null, null},
            {"#", "Equipo", "JJ", "PTS", "%", null, null, null},
            {"#", "Equipo", "TT", "TG", "GF", null, null, null},
            {"#", "Equipo", "TTP", "TGP", "GC", "BLQ", "INT", null},
            {null, "Jugador", "TA", "1TA", "2TA", "TR", "FC", "FR"},
            {null, "Jugador", "TA", "1TA", "2TA", "TR", "FC", "FR"}
    };

    /**
     * Sets the inherited ComScore and analytics tag strings for this screen.
     */
    @Override
    protected void assignStringTag()
    {
        mStringTagComScore = "mtEstadisticas";
        mStringTagAnalytics = "mtEstadisticas";
    }

    /**
     * Pairs a spinner label's string resource with the stat id that picks the COLUMN_HEADERS row
     * and the child's stat type.
     */
    public static class UIStatWrapper
    {
        public final int nameResource;

        public final int id;

        UIStatWrapper(int nameResource, int id)
        {
            this.nameResource = nameResource;
            this.id = id;
        }
    }
}
