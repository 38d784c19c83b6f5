package com.ralberex.mediotiempo.fragment;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.ralberex.mediotiempo.util.MDMTTagApplicationManager;

/**
 * Base fragment that sends the view's analytics and ComScore tags every time it resumes.
 */
public class MDMTBaseFragment extends Fragment {

    //STRINGS

    protected String mStringTagComScore;
    protected String mStringTagAnalytics;


    @Override
    public void onResume() {
        super.onResume();

        // Tags are reassigned before each send, so an override can build them from the fragment's
        // current state.
        assignStringTag();
        tagViewWithStrings();
    }
    /**
     * This method must be overriden in order to assign values to the String "TAGS"
     */
    protected void assignStringTag(){
        // The placeholders contain "ComScore" and "Analytics", so tagViewWithStrings skips them.
        this.mStringTagComScore  = "Unassigned ComScore tag for " + this.getClass().getName();
        this.mStringTagAnalytics = "Unassigned Analytics tag for " + this.getClass().getName();
    }

    /**
     * This method wrap and implement the Analytics and ComScore integration in order to tag current view with the given Strings
     */
    protected void tagViewWithStrings(){
        Log.e("----", "--------------------------------------");
        // A tag is sent only if it is non-null, non-empty and free of its placeholder's word
        // ("Analytics" or "ComScore"). Otherwise only the class name is logged.
        if(this.mStringTagAnalytics != null && !this.mStringTagAnalytics.isEmpty() && !this.mStringTagAnalytics.contains("Analytics")){
            Log.e("----", "-- " + this.mStringTagAnalytics);
            MDMTTagApplicationManager.tagViewAnalyticsWithString(mStringTagAnalytics);
        }
        else{
            Log.e("--Unassigneed--", "--" + this.getClass().getName());
        }

        if(this.mStringTagComScore != null && !this.mStringTagComScore.isEmpty() && !this.mStringTagComScore.contains("ComScore")){
            MDMTTagApplicationManager.tagViewComScoreWithString(mStringTagComScore);
            Log.e("----", "-- " + this.mStringTagComScore);
        }
        else{
            Log.e("--Unassigneed--", "--" + this.getClass().getName());
        }
        Log.e("----", "--------------------------------------");
    }
}
