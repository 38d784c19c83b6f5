/*
 * Shows the other-sports news screen: a toolbar and one AsyncRVListFragment of type
 * UI_TYPE_MORE_SPORTS, placed in a container by a child fragment transaction. The toolbar is kept
 * for onToolbarConfiguration, and both analytics tags get one fixed screen name.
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
 * {@link Fragment} that displays news from other sports
 */
public class MoreSportsFragment extends MDMTNavDrawerBaseFragment {

    /**
     * Null until onCreateView runs; read by onToolbarConfiguration.
     */
    private Toolbar toolbar;

	public MoreSportsFragment() {
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    final View v = inflater.inflate(R.layout.fragment_moresports, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.frag_moresports_toolbar);

        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        // The list type is passed unchanged to the list fragment.
        Fragment rvFragment = AsyncRVListFragment.newInstance(AsyncRVListFragment.UI_TYPE_MORE_SPORTS);
        // replace removes any fragment already in the container, such as one restored by the child
        // fragment manager, so only the new list remains.
        t.replace(R.id.frag_moresports_container, rvFragment);
        // The commit is queued and runs asynchronously, so the list is not yet attached when the
        // view is returned.
        t.commit();
	    
	    return v;
	}

    @Override
    protected NavDrawerFragment.ToolbarConfiguration onToolbarConfiguration() {
        NavDrawerFragment.ToolbarConfiguration configuration = new NavDrawerFragment.ToolbarConfiguration();
        configuration.toolbar = toolbar;
        configuration.screenTitle = getString(R.string.section_name_moresports);
        configuration.drawerOpenStringID = R.string.drawer_open;
        configuration.drawerCloseStringID = R.string.drawer_close;

        return configuration;
    }

    @Override
    protected void assignStringTag() {
        mStringTagComScore = "mtNoticiasOtrosDeportes";
        mStringTagAnalytics = "mtNoticiasOtrosDeportes";
    }
}
