package mx.cyvavik.internal.commons.androidutils.object;

import android.os.AsyncTask;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.adapter.UpdateableAdapter;
import mx.cyvavik.internal.commons.androidutils.view.AsyncTaskRecyclerView;

/**
 * This class is just to be passed as a default parameter. It returns an empty ResultBundle and
 * builds no adapter.
 */
public class BlankTaskHandler implements AsyncTaskRecyclerView.TaskEventHandler {
    @Override
    public AsyncTaskRecyclerView.ResultBundle performTask(AsyncTask callingTask, Object data) {
        // Null data and null error messages make AsyncTaskRecyclerView take its placeholder
        // branch, showing the placeholder image with resource id 0 if an image view is configured.
        return new AsyncTaskRecyclerView.ResultBundle(null, null, null, 0);
    }

    @Override
    public UpdateableAdapter buildAdapter(ArrayList<?> dataList) {
        // Never reached by AsyncTaskRecyclerView for this handler, because it only builds an
        // adapter when data is not null.
        return null;
    }
}
