package com.ralberex.mediotiempo.fragment;

import android.util.Log;

import com.ralberex.mediotiempo.util.MDMTTagApplicationManager;

import mx.cyvavik.internal.commons.androidutils.fragment.NavDrawerFragment;

/**
 * Nav-drawer variant of MDMTBaseFragment. It tags the view for analytics and ComScore every time
 * it resumes.
 */
public class MDMTNavDrawerBaseFragment extends NavDrawerFragment {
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

    @Override
    protected ToolbarConfiguration onToolbarConfiguration() {
        // Returns null by default. Subclasses that own a toolbar, such as HomeFootballFragment,
        // override this.
        return null;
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
