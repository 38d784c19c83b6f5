/*
 * Callback that receives a dialog's request code, result code, data and view.
 */
package mx.cyvavik.internal.commons.androidutils.listener;

import android.view.View;

public interface DialogResultListener {
    void onDialogResult(int eventRequestCode, int eventResultCode, Object data,
                        View view);
}
