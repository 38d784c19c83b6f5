/*
 * Pairs a dialog identifier with an arbitrary payload so both can travel together as one
 * Serializable object.
 */
package com.ralberex.mediotiempo.object;

import java.io.Serializable;

public class DialogBundle implements Serializable {
    public int dialogID;
    public Object data;

    public DialogBundle (int dialogID, Object data) {
        this.dialogID = dialogID;
        this.data = data;
    }

}
