/*
 * Builds its whole view from a serialized InflationBundle kept in the fragment arguments. onCreate
 * restores the bundle, and onCreateView inflates the bundle's layout ID. It then passes the
 * bundle's data and that view to the bundle's InflationAction and uses whatever view the action
 * returns.
 */
package mx.cyvavik.internal.commons.androidutils.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mx.cyvavik.internal.commons.androidutils.object.InflationBundle;

public class VesselFragment extends Fragment {
    private static final String ARG_INFLATION_BUNDLE = "iBundle";

    private InflationBundle inflationBundle;

    public static VesselFragment newInstance(InflationBundle inflationBundle) {
        VesselFragment fragment = new VesselFragment();
        Bundle args = new Bundle();
        // Stored in the arguments so the bundle survives fragment recreation; InflationBundle must
        // therefore be Serializable.
        args.putSerializable(ARG_INFLATION_BUNDLE, inflationBundle);
        fragment.setArguments(args);
        return fragment;
    }

    public VesselFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            inflationBundle = (InflationBundle) getArguments().getSerializable(ARG_INFLATION_BUNDLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a bundle, the fragment returns a null view and shows no UI.
        View v = null;
        if (inflationBundle != null) {
            v = inflater.inflate(inflationBundle.resourceLayoutID, container, false);
            // The action's return value replaces the inflated view, so the action may return a
            // different view than the one it was given.
            v = inflationBundle.inflationAction.execute(inflationBundle.inflationData, v, null);
        }
        return v;
    }
}
