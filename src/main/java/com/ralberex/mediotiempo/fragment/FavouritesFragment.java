/*
 * Shows the favourites section as a navigation drawer screen. It inflates a layout with its own
 * toolbar and places an AsyncRVListFragment in favourites mode inside it as a child fragment.
 * onToolbarConfiguration hands that toolbar back with the section title and drawer strings.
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

public class FavouritesFragment extends MDMTNavDrawerBaseFragment {

    private Toolbar toolbar;

    public FavouritesFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favourites, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.frag_favourites_toolbar);

        // Replace, not add, so the container holds a single list fragment each time the view is
        // created.
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.frag_favourites_container_fragment, AsyncRVListFragment.newInstance(AsyncRVListFragment.UI_TYPE_FAVOURITES));
        t.commit();
        return v;
    }

    @Override
    protected NavDrawerFragment.ToolbarConfiguration onToolbarConfiguration() {
        // Uses the toolbar field set in onCreateView, so it is null if called before the view
        // exists.
        NavDrawerFragment.ToolbarConfiguration config = new NavDrawerFragment.ToolbarConfiguration();
        config.toolbar = toolbar;
        config.screenTitle = getString(R.string.section_name_favourites);
        config.drawerOpenStringID = R.string.drawer_open;
        config.drawerCloseStringID = R.string.drawer_close;
        return config;
    }

    @Override
    protected void assignStringTag() {
        // Both tags use the same fixed name.
        mStringTagComScore = "mtConfiguracionMisNoticias";
        mStringTagAnalytics = "mtConfiguracionMisNoticias";
    }
}
