/*
 * Hosts the alerts settings screen: it inflates its own layout with a toolbar and places an
 * AllTeamsListFragment inside it as a child fragment, where the team list and subscriptions are
 * handled. The toolbar saved in onCreateView is the one given to the navigation drawer's toolbar
 * configuration.
 */
package com.ralberex.mediotiempo.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberex.mediotiempo.R;

import mx.cyvavik.internal.commons.androidutils.fragment.NavDrawerFragment;

public class AlertsFragment extends MDMTNavDrawerBaseFragment {
	
	private Toolbar toolbar;
	
	public AlertsFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_alerts, container, false);
		this.toolbar = (Toolbar) v.findViewById(R.id.frag_alerts_toolbar);
		
		// Uses the child fragment manager so the list fragment lives inside this fragment, and
		// replace swaps out any list already in the container whenever the view is recreated.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.replace(R.id.frag_alerts_container_fragment, new AllTeamsListFragment());
		ft.commit();
		
		return v;
	}
	
	@Override
	protected NavDrawerFragment.ToolbarConfiguration onToolbarConfiguration() {
		NavDrawerFragment.ToolbarConfiguration config = new NavDrawerFragment.ToolbarConfiguration();
		config.toolbar = this.toolbar;
		config.screenTitle = getString(R.string.section_name_alerts);
		config.drawerOpenStringID = R.string.drawer_open;
		config.drawerCloseStringID = R.string.drawer_close;
		return config;
	}

	@Override
	protected void assignStringTag() {
		// Same tag values as the nested list fragment.
		mStringTagComScore = "mtConfiguracionAlertas";
		mStringTagAnalytics = "mtConfiguracionAlertas";
	}
}
