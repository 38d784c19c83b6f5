/*
 * Fills the match options dialog view from a DialogBundle that holds a UIMatch, and reports button
 * presses to the DialogResultListener passed as the third argument. The title shows the match
 * name, and the close button reports to the listener. The calendar button reports to the listener
 * and then adds the match to the user's calendar through Utils.
 */
package com.ralberex.mediotiempo.callback;

import android.view.View;
import android.widget.TextView;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.object.DialogBundle;
import com.ralberex.mediotiempo.object.UIMatch;
import com.ralberex.mediotiempo.util.Utils;

import java.io.Serializable;

import mx.cyvavik.internal.commons.androidutils.callback.InflationAction;
import mx.cyvavik.internal.commons.androidutils.listener.DialogResultListener;

public class MatchListOptionsInflationAction implements InflationAction, Serializable {

    @Override
    public View execute(Object item, View view, Object listener) {
        DialogBundle content = (DialogBundle) item;
        // Declared final so the click listeners below can capture the id, the match and the
        // listener.
        final int dialogID = content.dialogID;
        final UIMatch match = (UIMatch) content.data;
        final DialogResultListener resultListener = (DialogResultListener) listener;

        TextView title = (TextView) view.findViewById(R.id.dialog_match_options_tv_title);
        title.setText(match.getMatchName());

        view.findViewById(R.id.dialog_match_options_btn_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing reports result code 2 with null data under the bundle's
                        // dialogID; the calendar button below makes the identical call.
                        resultListener.onDialogResult(dialogID,
                                2, null, null);
                    }
                });

        final View btnCalendar = view.findViewById(R.id.dialog_match_options_btn_calendar);
        // only matches that have not started can be added to the calendar
        if (match.status == UIMatch.HAS_NOT_STARTED) {
            btnCalendar.setVisibility(View.VISIBLE);
            btnCalendar.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   // Reports to the listener first with the same code 2
                                                   // used by close, then adds the match using the
                                                   // button's own context, since this action keeps no
                                                   // Context.
                                                   resultListener.onDialogResult(dialogID,
                                                           2,
                                                           null, null);
                                                   Utils.addMatchToUserCalendar(match,
                                                           btnCalendar.getContext());
                                               }
                                           }
            );
        } else {
            btnCalendar.setVisibility(View.GONE);
        }

        // Returns the same view it was given, now filled in.
        return view;
    }
}
