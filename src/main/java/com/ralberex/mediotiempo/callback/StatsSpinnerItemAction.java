/*
 * Has the same body as StatsSpinnerDropdownAction: it shows a UIStatWrapper's nameResource in the
 * passed TextView, tags that view with the wrapper and returns it.
 */
package com.ralberex.mediotiempo.callback;

import android.view.View;
import android.widget.TextView;

import com.ralberex.mediotiempo.fragment.StatsFragment;

import mx.cyvavik.internal.commons.androidutils.callback.InflationAction;

public class StatsSpinnerItemAction implements InflationAction {

    @Override
    public View execute(Object content, View adapterView, Object extra) {
        TextView tv = (TextView) adapterView;
        StatsFragment.UIStatWrapper stat = (StatsFragment.UIStatWrapper) content;
        tv.setText(stat.nameResource);
        tv.setTag(stat);
        return tv;
    }
}
