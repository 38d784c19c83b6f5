/*
 * Shows the user's favourite teams screen: a toolbar plus a TeamListFragment created with
 * UI_TYPE_FAVOURITES, placed in a container through a child fragment transaction. The toolbar is
 * kept so onToolbarConfiguration can return it with the section title and drawer strings.
 */
package com.ralberex.mediotiempo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberex.mediotiempo.R;

import mx.cyvavik.internal.commons.androidutils.fragment.NavDrawerFragment;

/**
 * {@link Fragment} that hosts section dedicated to the configuration of user's teams
 */
public class MyTeamsFragment extends MDMTNavDrawerBaseFragment {

    /**
     * Null until onCreateView runs; read by onToolbarConfiguration.
     */
    private Toolbar toolbar;

	public MyTeamsFragment() {
	}

    @Override
    protected void assignStringTag() {
        // Both tags share one fixed screen name.
        mStringTagAnalytics = "mtConfiguracionMisEquipos";
        mStringTagComScore = "mtConfiguracionMisEquipos";
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    final View v = inflater.inflate(R.layout.fragment_myteams, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.frag_myteams_toolbar);

        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        Fragment teamListFragment = TeamListFragment.newInstance(TeamListFragment.UI_TYPE_FAVOURITES, null);
        // replace leaves only this list in the container, dropping any fragment the child fragment
        // manager restored there before; the commit itself runs asynchronously.
        t.replace(R.id.frag_myteams_container_fragment, teamListFragment);
        t.commit();
	    
	    return v;
	}

    @Override
    protected NavDrawerFragment.ToolbarConfiguration onToolbarConfiguration() {
        NavDrawerFragment.ToolbarConfiguration configuration = new NavDrawerFragment.ToolbarConfiguration();
        configuration.toolbar = toolbar;
        configuration.screenTitle = getString(R.string.section_name_myteams);
        configuration.drawerOpenStringID = R.string.drawer_open;
        configuration.drawerCloseStringID = R.string.drawer_close;

        return configuration;
    }
}
