/*
 * Checks in the background whether the content at sourceUrl is marked favourite, and returns null
 * instead of throwing when the check fails.
 */
package com.ralberex.mediotiempo.thread;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.ralberex.mediotiempo.util.Utils;

public class SimpleIsFavLoader extends AsyncTaskLoader<Boolean> {
    private final String sourceUrl;
    private Context context;

    public SimpleIsFavLoader(Context context, String sourceUrl) {
        super(context);
        this.context = context;
        this.sourceUrl = sourceUrl;
    }

    @Override public Boolean loadInBackground() {
        try {
            return Utils.isContentFavourite(context, sourceUrl);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed check gives null rather than false, so callers can tell an error from a
            // real negative.
            return null;
        }
    }
}
