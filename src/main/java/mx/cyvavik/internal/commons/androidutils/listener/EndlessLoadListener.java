package mx.cyvavik.internal.commons.androidutils.listener;

/**
 * generic Interface so you can tie your Activity/Fragment to a RecyclerView listener so when we reach
 * the bottom of a RV we can call a "reload" of items.
 *
 */
public interface EndlessLoadListener {
    /**
     * Load modes. EndlessScrollListener passes LOAD_OLDER_ITEMS, and AsyncTaskRecyclerView's
     * refresh passes the same value as RELOAD_LIST (0).
     */
    int RELOAD_LIST = 0;
    int LOAD_NEWER_ITEMS = 1;
    int LOAD_OLDER_ITEMS = 2;

    /**
     * Called once each time the list nears its end during a downward scroll.
     */
    void loadItems(int previousTotalItemCount);
}
