/*
 * Serializable holder that pairs a layout resource id with an InflationAction and the data object
 * meant for that action; all three fields are public and may be reassigned.
 */
package mx.cyvavik.internal.commons.androidutils.object;

import java.io.Serializable;

import mx.cyvavik.internal.commons.androidutils.callback.InflationAction;

public class InflationBundle implements Serializable {
    public int resourceLayoutID;
    public InflationAction inflationAction;
    public Object inflationData;

    public InflationBundle(int resourceLayoutID, InflationAction inflationAction, Object inflationData) {
        this.resourceLayoutID = resourceLayoutID;
        this.inflationAction = inflationAction;
        this.inflationData = inflationData;
    }
}
