package mx.cyvavik.internal.commons.androidutils.utils;

import android.content.Context;
import android.text.format.DateUtils;

import org.joda.time.DateTime;

/**
 * Helpers for text shown to the user.
 */
public class UIUtils {

    /**
     * Relative time from now in the device's language, e.g. "hace 5 minutos".
     */
    public static String transformDatetimeToFriendlyText(Context context, DateTime datetime) {
        return DateUtils.getRelativeTimeSpanString(datetime.getMillis(),
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
