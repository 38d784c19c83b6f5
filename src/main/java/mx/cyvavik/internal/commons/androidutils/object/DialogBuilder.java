package mx.cyvavik.internal.commons.androidutils.object;

import java.io.Serializable;

import mx.cyvavik.internal.commons.androidutils.callback.InflationAction;

/**
 * Class that can represent a Dialog with its Additional data to do some UI stuff when building.
 */
public class DialogBuilder implements Serializable {

    /**
     * Holds public fields only. Serializing it succeeds only if data and command are themselves
     * serializable.
     */
    public int eventType;
    public Object data;
    public InflationAction command;
}
