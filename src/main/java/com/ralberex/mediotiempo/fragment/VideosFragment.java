/*
 * Videos section screen: inflates its layout and embeds an AsyncRVListFragment, set to the main
 * videos list, in its container. It also supplies the toolbar settings and tracking tags that the
 * navigation drawer base fragment asks for.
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

public class VideosFragment extends MDMTNavDrawerBaseFragment {
    private Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_videos, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.frag_videos_toolbar);

        // Uses the child fragment manager so the embedded list lives inside this fragment. It uses
        // replace rather than add, so a recreated view holds one list rather than a stack of them.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.frag_videos_container, AsyncRVListFragment.newInstance(AsyncRVListFragment.UI_TYPE_MAIN_VIDEOS));
        transaction.commit();
        return v;
    }

    @Override
    protected NavDrawerFragment.ToolbarConfiguration onToolbarConfiguration() {
        // Uses the toolbar captured in onCreateView, so the view must exist before this
        // configuration is built.
        NavDrawerFragment.ToolbarConfiguration config = new NavDrawerFragment.ToolbarConfiguration();
        config.toolbar = toolbar;
        config.screenTitle = getString(R.string.section_name_videos);
        config.drawerOpenStringID = R.string.drawer_open;
        config.drawerCloseStringID = R.string.drawer_close;
        return config;
    }

    @Override
    protected void assignStringTag() {
        mStringTagComScore = "mtMultimediaVideos";
        mStringTagAnalytics = "mtMultimediaVideos";
    }
}
