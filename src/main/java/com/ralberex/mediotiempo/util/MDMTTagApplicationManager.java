/*
 * Sends screen-view tags to two services through static methods: initComScore and
 * initGoogleAnalytics each pass on the application context of whatever context they get, and the
 * FirebaseAnalytics instance that initGoogleAnalytics stores is shared by every later
 * tagViewAnalyticsWithString call. A comScore tag goes out as a view event with the tag under the
 * key "name". An analytics tag becomes a "screen_view" event with a "screen_name" parameter.
 */
package com.ralberex.mediotiempo.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.comscore.Analytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;

/**
 * Hands each screen's view tag to comScore and to the analytics service.
 */
public class MDMTTagApplicationManager {

    /**
     * Set by initGoogleAnalytics; analytics tags sent before it are only logged.
     */
    private static FirebaseAnalytics sAnalytics;

    public static void initComScore(Context context) {
        Analytics.start(context.getApplicationContext());
    }

    public static void initGoogleAnalytics(Context context) {
        sAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public static void tagViewComScoreWithString(String tag) {
        Analytics.notifyViewEvent(Collections.singletonMap("name", tag));
    }

    public static void tagViewAnalyticsWithString(String tag) {
        if (sAnalytics == null) {
            Log.w("MDMTTagApplication", "Analytics not initialised, tag not sent: " + tag);
            return;
        }
        Bundle params = new Bundle();
        params.putString("screen_name", tag);
        sAnalytics.logEvent("screen_view", params);
    }
}
