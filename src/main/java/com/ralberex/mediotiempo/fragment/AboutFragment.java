/*
 * Shows an about screen whose four buttons each open a link held in string resources, through an
 * ACTION_VIEW intent that any app able to show that link can handle. onCreateView inflates the
 * layout, keeps the toolbar and registers this fragment as the click listener for all four
 * buttons. The toolbar configuration reuses that saved toolbar, so it only holds a toolbar once
 * the view has been created.
 */
package com.ralberex.mediotiempo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberex.mediotiempo.R;

import mx.cyvavik.internal.commons.androidutils.fragment.NavDrawerFragment;

public class AboutFragment extends MDMTNavDrawerBaseFragment implements View.OnClickListener {
	
	/**
	 * Set in onCreateView and passed on through the toolbar configuration; null before the view
	 * exists.
	 */
	private Toolbar toolbar;
	
	public AboutFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_about, container, false);
		this.toolbar = (Toolbar) v.findViewById(R.id.frag_about_toolbar);
		v.findViewById(R.id.frag_about_btn_fb).setOnClickListener(this);
		v.findViewById(R.id.frag_about_btn_tw).setOnClickListener(this);
		v.findViewById(R.id.frag_about_btn_terms).setOnClickListener(this);
		v.findViewById(R.id.frag_about_btn_privacy).setOnClickListener(this);
		return v;
	}
	
	@Override
	protected NavDrawerFragment.ToolbarConfiguration onToolbarConfiguration() {
		NavDrawerFragment.ToolbarConfiguration config = new NavDrawerFragment.ToolbarConfiguration();
		config.toolbar = this.toolbar;
		config.screenTitle = getString(R.string.section_name_about);
		config.drawerOpenStringID = R.string.drawer_open;
		config.drawerCloseStringID = R.string.drawer_close;
		return config;
	}
	
	@Override
	public void onClick(View view) {
		String url = "";
		// Each of the four button ids picks its own link resource; the resulting string is parsed
		// as the intent's data.
		switch (view.getId()) {
			case R.id.frag_about_btn_fb:
				url = getString(R.string.frag_about_link_facebook);
				break;
			case R.id.frag_about_btn_tw:
				url = getString(R.string.frag_about_link_twitter);
				break;
			case R.id.frag_about_btn_terms:
				url = getString(R.string.frag_about_link_terms);
				break;
			case R.id.frag_about_btn_privacy:
				url = getString(R.string.frag_about_link_privacy);
				break;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	@Override
	protected void assignStringTag() {
		// The ComScore and Analytics tags share one value for this screen.
		mStringTagComScore = "mtOtrosAcercaDe";
		mStringTagAnalytics = "mtOtrosAcercaDe";
	}
}
