package com.ralberex.mediotiempo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.util.Utils;

/**
 * Fragment that displays the image of the given url
 */
public class NetImageFragment extends MDMTBaseFragment {
    // Arguments of the fragment
    private static final String ARG_URL = "IMAGE_URL";
    private static final String ARG_ID = "IMAGE_ID";
    private static final String ARG_TITLE = "IMAGE_TITLE";

    private String url;
    private String identifier;
    private String title;

	/**
	 * Creates a new instance of {@link NetImageFragment}.
	 *
	 * @param url url that contains the image to be displayed
	 * @param id ID to use for analytics
	 * @param title Title of the image to be used for Stats
	 * @return The instance of {@link NetImageFragment}
	 */
	public static NetImageFragment newInstance(String url, String id, String title) {
	    // Values travel in the arguments bundle so they are available again when the framework
	    // recreates the fragment through the no-arg constructor.
	    final NetImageFragment f = new NetImageFragment();
	    final Bundle bundle = new Bundle();
	    bundle.putString(ARG_URL, url);
	    bundle.putString(ARG_ID, id);
	    bundle.putString(ARG_TITLE, title);
	    f.setArguments(bundle);
	    
	    return f;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, url, identifier and title all stay null.
        if(getArguments() != null) {
            url = getArguments().getString(ARG_URL);
            identifier = getArguments().getString(ARG_ID);
            title = getArguments().getString(ARG_TITLE);
        }

        // Called only after the fields are read, because the tags are taken from them.
        assignStringTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_netimage, container, false);

        ImageView iv = (ImageView) v.findViewById(R.id.frag_netimage_iv);
        // A null url is passed through unchanged.
        Utils.configureNewsImage(getContext(), iv, url);

        return v;
    }

    @Override
    protected void assignStringTag() {
        // Tags are set only when a url is present; otherwise they keep whatever value they had.
        // ComScore gets the title and analytics gets the identifier.
        if(url != null) {
            mStringTagComScore = title;
            mStringTagAnalytics = identifier;
        }
    }
}
