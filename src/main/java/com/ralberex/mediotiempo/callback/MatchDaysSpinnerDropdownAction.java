/*
 * Shows a UIMatchDay's name in the passed view, which must be a TextView, then tags that view with
 * the day and returns the same view.
 */
package com.ralberex.mediotiempo.callback;

import android.view.View;
import android.widget.TextView;

import com.ralberex.mediotiempo.object.UIMatchDay;

import mx.cyvavik.internal.commons.androidutils.callback.InflationAction;

public class MatchDaysSpinnerDropdownAction implements InflationAction {


    @Override
    public View execute(Object item, View view, Object extra) {
        TextView tv = (TextView) view;
        UIMatchDay matchDay = (UIMatchDay) item;
        tv.setText(matchDay.name);
        tv.setTag(matchDay);
        return tv;
    }
}
