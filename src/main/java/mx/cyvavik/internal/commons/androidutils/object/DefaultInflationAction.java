/*
 * InflationAction whose execute ignores both data arguments and returns the view it was given; it
 * is Serializable, like DialogBuilder and InflationBundle that hold an InflationAction.
 */
package mx.cyvavik.internal.commons.androidutils.object;

import android.view.View;

import java.io.Serializable;

import mx.cyvavik.internal.commons.androidutils.callback.InflationAction;

/**
 * InflationAction that does nothing
 *
 */
public class DefaultInflationAction implements InflationAction, Serializable {
    @Override
    public View execute(Object expectedData, View inflatedView, Object additionalActionData) {
        //do nothing
        return inflatedView;
    }
}
