/*
 * Sets the passed TextView's text from a StatsFragment.UIStatWrapper's nameResource and tags the
 * view with the wrapper itself; the view must be a TextView or the cast fails.
 */
package com.ralberex.mediotiempo.callback;

import android.view.View;
import android.widget.TextView;

import com.ralberex.mediotiempo.fragment.StatsFragment;

import mx.cyvavik.internal.commons.androidutils.callback.InflationAction;

public class StatsSpinnerDropdownAction implements InflationAction {

    @Override
    public View execute(Object content, View adapterView, Object extra) {
        TextView tv = (TextView) adapterView;
        StatsFragment.UIStatWrapper stat = (StatsFragment.UIStatWrapper) content;
        tv.setText(stat.nameResource);
        tv.setTag(stat);
        return tv;
    }
}
