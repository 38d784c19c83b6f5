/*
 * Serializable pair of a dialog id and a text; the constructor takes the id first.
 */
package mx.cyvavik.internal.commons.androidutils.object;

import java.io.Serializable;

public class SimpleDialogBundle implements Serializable {
    public String text;
    public int dialogID;

    public SimpleDialogBundle(int dialogID, String text) {
        this.dialogID = dialogID;
        this.text = text;
    }
}
