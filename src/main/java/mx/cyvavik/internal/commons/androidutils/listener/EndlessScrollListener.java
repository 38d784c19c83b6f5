package mx.cyvavik.internal.commons.androidutils.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * The main purpose of this listener is to act as a generic On Scroll to do some things when we reach
 * the bottom of a RecyclerView
 *
 */

public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Default number of remaining items that triggers a load; the constructor always overwrites
     * it.
     */
    private int visibleThreshold = 5;
    /**
     * While true, further scrolls never fire another load; the owner must reset it through
     * setLoadingStatus.
     */
    private boolean loading;
    private final LinearLayoutManager mLayoutManager;
    private EndlessLoadListener listener;

    public EndlessScrollListener(int visibleThreshold, LinearLayoutManager mLayoutManager, EndlessLoadListener listener) {
        this.visibleThreshold = visibleThreshold;
        this.mLayoutManager = mLayoutManager;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        /**
         * We want to do nothing; all our work is on onScrolled
         */
    }

    /**
     * Fires loadItems when the unseen tail is within visibleThreshold items. Example: 50 items, 10
     * attached children, first visible position 36 and threshold 5 gives 40 <= 41, so it loads.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        if (!loading) {
            // Upward scrolls and dy of 0, such as layout passes, never trigger a load.
            if (dy > 0) //check for scroll down
            {
                // Counts attached child views, which can include partly visible rows.
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                if (totalItemCount - visibleItemCount
                        <= (firstVisibleItem + visibleThreshold)) {
                    //we should load more items
                    loading = true;
                    listener.loadItems(EndlessLoadListener.LOAD_OLDER_ITEMS);
                }
            }
        }
    }

    /**
     * AsyncTaskRecyclerView calls this with false when its task finishes or is cancelled,
     * re-enabling loads.
     */
    public void setLoadingStatus(boolean loading) {
        this.loading = loading;
    }
}
