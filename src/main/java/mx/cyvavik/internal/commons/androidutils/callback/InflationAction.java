/*
 * Fills or binds a view from a data object and an optional listener, and returns the view that
 * callers use from then on.
 */
package mx.cyvavik.internal.commons.androidutils.callback;

import android.view.View;

public interface InflationAction {
    View execute(Object data, View layout, Object listener);
}
