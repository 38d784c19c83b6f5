package com.comscore;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the comScore analytics SDK (not served here): records each call in the log under
 * the tag "comScore". Nothing goes over the network.
 */
public final class Analytics {

    private static final String TAG = "comScore";

    private Analytics() {
    }

    public static void start(Context context) {
        Log.i(TAG, "start " + context.getPackageName());
    }

    public static void notifyViewEvent(Map<String, String> labels) {
        Log.i(TAG, "viewEvent " + labels);
    }

    public static void notifyUxActive() {
        Log.i(TAG, "uxActive");
    }

    public static void notifyUxInactive() {
        Log.i(TAG, "uxInactive");
    }
}
