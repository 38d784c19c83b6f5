/*
 * Shows a UIMatchDay's name in the passed TextView and tags it with the day. Because tv and view
 * are one object, the second setTag call repeats the first.
 */
package com.ralberex.mediotiempo.callback;

import android.view.View;
import android.widget.TextView;

import com.ralberex.mediotiempo.object.UIMatchDay;

import mx.cyvavik.internal.commons.androidutils.callback.InflationAction;

public class MatchDaysSpinnerItemAction implements InflationAction {

    @Override
    public View execute(Object item, View view, Object extra) {
        TextView tv = (TextView) view;
        UIMatchDay matchDay = (UIMatchDay) item;
        tv.setText(matchDay.name);
        tv.setTag(matchDay);
        view.setTag(matchDay);
        return tv;
    }
}
