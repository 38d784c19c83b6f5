/*
 * FrameLayout that stacks a placeholder view, a loading view and a vertical RecyclerView,
 * optionally wrapped in a SwipeRefreshLayout, and fills the list from a TaskEventHandler run on an
 * AsyncTask. An init method must be called first: it creates the RecyclerView and starts the first
 * RVAsyncTask. RVAsyncTask calls performTask off the main thread, then on the main thread either
 * builds the adapter from the returned data or fills the placeholder from the ResultBundle.
 * EndlessLoadingTask appends further results through the adapter's updateDataset. Both tasks share
 * the swipe spinner and the endless scroll listener's loading flag, and reset them whether they
 * finish or are cancelled.
 */
package mx.cyvavik.internal.commons.androidutils.view;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.R;
import mx.cyvavik.internal.commons.androidutils.adapter.UpdateableAdapter;
import mx.cyvavik.internal.commons.androidutils.listener.EndlessLoadListener;
import mx.cyvavik.internal.commons.androidutils.listener.EndlessScrollListener;

/*
* We need to tell you what we are going to build and how if the task returns successfully
* with some data.
* The task runs on an AsyncTask; when it succeeds the adapter built by the handler is shown,
* otherwise the placeholder view is filled with the error data of the ResultBundle.
*
* */
public final class AsyncTaskRecyclerView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {
    private Context ctx;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Latest bundle given to an init method or requestNewTaskUpdate; onPostExecute builds the
     * adapter with its handler and onRefresh reuses that handler.
     */
    private TaskEventBundle bundle;
    private LinearLayoutManager layoutManager;
    private EndlessLoadingTask endlessTask;
    /**
     * Current full-load task; onCancelled compares itself with this field to learn whether a newer
     * request replaced it.
     */
    private RVAsyncTask task;
    /**
     * Null until implementEndlessScrollListener runs, so both tasks check it before clearing its
     * loading flag.
     */
    private EndlessScrollListener endlessListener;
    private PlaceholderViewContainer placeholder;
    private UpdateableAdapter rvAdapter;
    private View loadingView;

    /**
     * No constructor creates child views; init or initWithSwipeRefresh must run before any method
     * that uses recyclerView, layoutManager or the tasks.
     */
    public AsyncTaskRecyclerView(Context context) {
        super(context);
    }

    public AsyncTaskRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncTaskRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Method to adjust all information needed to automatically create the Adapter we are going with you,
     * populate it asynchronously, and maintain it consistent with the AsyncTaskRequirements
     *
     * @param placeholder
     * @param loader
     * @param bundle
     */

    public void init(PlaceholderViewContainer placeholder, View loader, TaskEventBundle bundle) {
        this.placeholder = placeholder;
        this.loadingView = loader;
        this.bundle = bundle;
        // Children are added as placeholder, loader, then list, and a FrameLayout draws later
        // children on top, so the list covers the other two while visible.
        addView(placeholder.view);
        addView(loader);
        ctx = getContext();
        // Inflated with this view as parent only for layout params; attachToRoot is false, so it
        // is added explicitly below.
        recyclerView = (RecyclerView) LayoutInflater.from(ctx).inflate(R.layout
                .view_recyclerview_generic_vertical, this, false);
        layoutManager = new LinearLayoutManager(ctx);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView);
        task = new RVAsyncTask();
        // The first load starts at once; onPreExecute hides the placeholder and shows the loader.
        task.execute(bundle);
    }

    /**
     * Same as init, except the RecyclerView sits inside a new SwipeRefreshLayout filling this
     * view, whose pull gesture calls onRefresh.
     */
    public void initWithSwipeRefresh(PlaceholderViewContainer placeholder, View loader,
                                     TaskEventBundle bundle, int[] swipeCircleColors) {
        this.placeholder = placeholder;
        this.loadingView = loader;
        this.bundle = bundle;
        addView(placeholder.view);
        addView(loader);
        ctx = getContext();
        swipeRefreshLayout = new SwipeRefreshLayout(ctx);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        swipeRefreshLayout.setLayoutParams(params);
        recyclerView = (RecyclerView) LayoutInflater.from(ctx).inflate(R.layout
                .view_recyclerview_generic_vertical, this, false);
        layoutManager = new LinearLayoutManager(ctx);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.addView(recyclerView);
        addView(swipeRefreshLayout);

        swipeRefreshLayout.setColorSchemeColors(swipeCircleColors);
        // The spinner starts off; the loading view, not the spinner, marks the first load.
        swipeRefreshLayout.setRefreshing(false);
        task = new RVAsyncTask();
        task.execute(bundle);
    }

    /**
     * Needs layoutManager and recyclerView, so call it after an init method. The listener fires
     * when total minus visible is at most first visible plus threshold, e.g. 20 items, 5 visible,
     * first at 10, threshold 5 gives 15 <= 15, and it stays silent until a task clears its loading
     * flag.
     */
    public void implementEndlessScrollListener(int threshold, EndlessLoadListener onLoadItems) {
        endlessListener = new EndlessScrollListener(threshold, layoutManager, onLoadItems);
        recyclerView.addOnScrollListener(endlessListener);
    }

    /**
     * cancel(false) does not interrupt a running performTask; AsyncTask then calls onCancelled
     * instead of onPostExecute once doInBackground returns. performTask receives its task, so it
     * can poll isCancelled() to stop early.
     */
    public void cancelAsyncTask() {
        if (task != null) {
            task.cancel(false);
        }
        if (endlessTask != null) {
            endlessTask.cancel(false);
        }
    }

    /**
     * Main method to update the data in this View. It is based on our way of posting on the Task with
     * the Bundle
     *
     * @param bundle
     */
    public void requestNewTaskUpdate(TaskEventBundle bundle) {
        // A request that arrives while the task is still running cancels that task first; the new
        // task then runs once the cancelled one has ended.
        if (task != null && !task.getStatus().equals(AsyncTask.Status.FINISHED)) {
            // This also cancels any endless load still in progress.
            cancelAsyncTask();
        }
        // Stored before the new task starts, because onPostExecute builds the adapter with this
        // field's handler.
        this.bundle = bundle;
        recyclerView.setVisibility(GONE);
        // A fresh task every time, since an AsyncTask instance can execute only once.
        task = new RVAsyncTask();
        task.execute(bundle);
    }

    /**
     * Request an update on the Dataset
     *
     * @param data
     */
    public void updateData(ArrayList<?> data) {
        // rvAdapter stays null until a full load succeeds, so this must not run before then.
        rvAdapter.updateDataset(data);
    }

    /**
     * generico replaces a missing errorMessage on failure and prefix is put in front of the toast
     * text; a call made while an earlier endless task is unfinished is refused with a toast, not
     * queued.
     */
    public void loadMoreItems(TaskEventHandler handler, String generico, String prefix) {
        if (endlessTask != null && !endlessTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            Toast.makeText(ctx, R.string.toast_taskrv_task_alive, Toast.LENGTH_LONG).show();
        } else {
            endlessTask = new EndlessLoadingTask(generico, prefix);
            endlessTask.execute(handler);
        }
    }

    /**
     * bundle is already set here, because only initWithSwipeRefresh registers this listener and it
     * stores bundle first; a pull during a running load cancels that load through
     * requestNewTaskUpdate.
     */
    @Override
    public void onRefresh() {
        /*refresh with a zero value*/
        requestNewTaskUpdate(new TaskEventBundle(bundle.handler, 0));
    }

    /**
     * Ids default to -1 and onPostExecute fills a child only when its id is above 0, so an id left
     * unset skips that child; view must be set before init adds it.
     */
    public static class PlaceholderViewContainer {
        public View view;
        public int textViewForTitleId = -1;
        public int textViewForMessageId = -1;
        public int imageViewForPlaceholderId = -1;

        public PlaceholderViewContainer() {

        }

        public PlaceholderViewContainer(View view, int textTitlePlaceholder, int textMessagePlaceholder, int imagePlaceholder) {
            this.view = view;
            this.textViewForTitleId = textTitlePlaceholder;
            this.textViewForMessageId = textMessagePlaceholder;
            this.imageViewForPlaceholderId = imagePlaceholder;
        }
    }

    /**
     * performTask's result: a null errorMessage with non-null data counts as success, and every
     * other combination is handled as failure.
     */
    public static class ResultBundle {
        public String errorMessageTitle;
        public String errorMessage;
        public ArrayList<?> data;
        public int imageResourceId;
        /**
         * Read only on failure: a result with null data and this flag false leaves the placeholder
         * hidden.
         */
        public boolean shouldShowErrorIfEmpty = true;

        public ResultBundle(String errorTitle, String errorDescription, ArrayList<?> data, int
                resourceImageId) {
            this.errorMessageTitle = errorTitle;
            this.errorMessage = errorDescription;
            this.data = data;
            this.imageResourceId = resourceImageId;
        }

        public ResultBundle(String errorTitle, String errorDescription, ArrayList<?> data, int
                resourceImageId, boolean shouldShowError) {
            this.errorMessageTitle = errorTitle;
            this.errorMessage = errorDescription;
            this.data = data;
            this.imageResourceId = resourceImageId;
            this.shouldShowErrorIfEmpty = shouldShowError;
        }
    }

    /**
     * handler must be non-null by the time the bundle is executed, since doInBackground calls it
     * without a check.
     */
    public static class TaskEventBundle {
        public TaskEventHandler handler;
        public Object data;

        public TaskEventBundle() {
        }

        public TaskEventBundle(TaskEventHandler handler, Object data) {
            this.handler = handler;
            this.data = data;
        }
    }

    /**
     * The main purpose of this class is to return an object that we are going to build onto our view
     * This way we can return a whole adapter to show in this view.
     */
    public interface TaskEventHandler {
        /**
         * Runs on the background thread, so it must not touch views, and it must return a non-null
         * ResultBundle because both onPostExecute methods read its fields. Full loads pass the
         * bundle's data; endless loads pass the Integer LOAD_OLDER_ITEMS.
         */
        ResultBundle performTask(AsyncTask callingTask, Object additionalData);

        /**
         * Called on the main thread with a successful result's data; the returned adapter becomes
         * rvAdapter, which endless loads later update.
         */
        UpdateableAdapter buildAdapter(ArrayList<?> dataFromSuccessfulTask);
    }

    private final class RVAsyncTask extends AsyncTask<TaskEventBundle, Void, ResultBundle> {
        @Override
        protected void onPreExecute() {
            // Hides any placeholder left from an earlier failure while this load runs.
            placeholder.view.setVisibility(GONE);
            loadingView.setVisibility(VISIBLE);
        }

        @Override
        protected ResultBundle doInBackground(TaskEventBundle... b) {
            // The bundle passed to execute, which shadows the field, so a later request that
            // replaces the field does not change what this task runs.
            TaskEventBundle bundle = b[0];
            return bundle.handler.performTask(this, bundle.data);
        }

        @Override
        protected void onCancelled() {
            // A task that a newer request replaced leaves the views to that request's task.
            if (task != this) return;
            if (endlessListener != null) {
                endlessListener.setLoadingStatus(false);
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            loadingView.setVisibility(GONE);
        }

        @Override
        protected void onPostExecute(ResultBundle result) {
            if (endlessListener != null) {
                endlessListener.setLoadingStatus(false);
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            loadingView.setVisibility(GONE);
            // Example: errorMessage null with an empty list still counts as success and shows an
            // empty list, while data together with an errorMessage goes to the placeholder branch.
            if (result.errorMessage == null && result.data != null) {
                rvAdapter = bundle.handler.buildAdapter(result.data);
                recyclerView.setAdapter(rvAdapter);
                recyclerView.setVisibility(VISIBLE);
            } else {
                // Hidden as in requestNewTaskUpdate: a visible RecyclerView without an adapter
                // would take the pull meant for the SwipeRefreshLayout.
                recyclerView.setVisibility(GONE);
                boolean showPH = false;
                // Example: data null and shouldShowErrorIfEmpty false skips the whole block,
                // leaving list and placeholder both hidden.
                if (result.data != null || result.shouldShowErrorIfEmpty) {
                    // Each text is filled only when its id is configured and its value is
                    // non-null; showPH records whether anything was filled, so a placeholder with
                    // nothing configured stays hidden.
                    if (placeholder.textViewForMessageId > 0 && result.errorMessage != null) {
                        TextView textView = (TextView) placeholder.view.findViewById(placeholder.textViewForMessageId);
                        textView.setText(result.errorMessage);
                        showPH = true;
                    }
                    if (placeholder.textViewForTitleId > 0 && result.errorMessageTitle != null) {
                        TextView textView = (TextView) placeholder.view.findViewById(placeholder.textViewForTitleId);
                        textView.setText(result.errorMessageTitle);
                        showPH = true;
                    }
                    if (placeholder.imageViewForPlaceholderId > 0) {
                        ImageView img = (ImageView) placeholder.view.findViewById(placeholder.imageViewForPlaceholderId);
                        // The image id is applied whatever its value, so a configured image view
                        // alone makes the placeholder show.
                        img.setImageResource(result.imageResourceId);
                        showPH = true;
                    }
                    if (showPH) {
                        placeholder.view.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Appends to the current list rather than replacing it: it leaves the loading view and
     * placeholder alone and uses only the swipe spinner as its indicator.
     */
    private final class EndlessLoadingTask extends AsyncTask<TaskEventHandler, Void, ResultBundle> {
        private String errorMessageGeneric;
        private String errorMessagePreffix;

        public EndlessLoadingTask(String errorMessageGeneric, String errorMessagePreffix) {
            this.errorMessageGeneric = errorMessageGeneric;
            this.errorMessagePreffix = errorMessagePreffix;
        }

        @Override
        protected void onPreExecute() {
            // Without swipe refresh there is no progress indicator for this load.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        protected ResultBundle doInBackground(TaskEventHandler... bundle) {
            // Passes LOAD_OLDER_ITEMS as the data, unlike RVAsyncTask, which passes the bundle's
            // data.
            return bundle[0].performTask(this, EndlessLoadListener.LOAD_OLDER_ITEMS);
        }

        /**
         * No replacement check is made as in RVAsyncTask, because loadMoreItems starts no new
         * endless task until this one is FINISHED.
         */
        @Override
        protected void onCancelled() {
            if (endlessListener != null) {
                endlessListener.setLoadingStatus(false);
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        protected void onPostExecute(ResultBundle result) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (endlessListener != null) {
                endlessListener.setLoadingStatus(false);
            }
            // Success goes through updateData, which relies on rvAdapter built by an earlier
            // successful full load.
            if (result.errorMessage == null && result.data != null) {
                updateData(result.data);
            } else {
                // Example: errorMessage null, prefix "Error: " and generico "Failed" give the
                // toast "Error: Failed".
                if (result.errorMessage == null) {
                    result.errorMessage = errorMessageGeneric;
                }
                Toast.makeText(getContext(), errorMessagePreffix + result.errorMessage,
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
