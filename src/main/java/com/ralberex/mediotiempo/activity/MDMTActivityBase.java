/*
 * Base activity that sends a screen tag to Analytics and ComScore on every resume. Subclasses
 * override assignStringTag to set the two tag fields. tagViewWithStrings then sends each tag
 * through MDMTTagApplicationManager unless it is null, empty or still a placeholder.
 */
package com.ralberex.mediotiempo.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ralberex.mediotiempo.util.MDMTTagApplicationManager;

public class MDMTActivityBase extends AppCompatActivity {

    protected String mStringTagComScore;
    protected String mStringTagAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate and before a subclass's own onCreate body. Overrides
        // that depend on intent data must therefore call it again.
        assignStringTag();
    }

    @Override
    public void onResume() {
        super.onResume();
        tagViewWithStrings();
    }

    protected void tagViewWithStrings() {
        Log.e("----", "--------------------------------------");

        // Any tag containing "Analytics", not only the default placeholder, counts as unassigned
        // and is only logged.
        if(mStringTagAnalytics == null || mStringTagAnalytics.isEmpty() || mStringTagAnalytics.contains("Analytics")) {
            Log.e("--Unassigneed--", "--" + getClass().getName());
        } else {
            Log.e("----", "-- " + mStringTagAnalytics);
            MDMTTagApplicationManager.tagViewAnalyticsWithString(mStringTagAnalytics);
        }

        if(mStringTagComScore == null || mStringTagComScore.isEmpty() || mStringTagComScore.contains("ComScore")) {
            Log.e("--Unassigneed--", "--" + getClass().getName());
        } else {
            MDMTTagApplicationManager.tagViewComScoreWithString(mStringTagComScore);
            Log.e("----", "-- " + mStringTagComScore);
        }
        Log.e("----", "--------------------------------------");
    }

    /**
     * Placeholder values; they contain "ComScore" and "Analytics", so they are filtered out before
     * sending.
     */
    protected void assignStringTag() {
        mStringTagComScore = "Unassigned ComScore tag for " + getLocalClassName();
        mStringTagAnalytics = "Unassigned Analytics tag for " + getLocalClassName();
    }
}
