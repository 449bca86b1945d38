/*
 * Triggers paging for a RecyclerView with a LinearLayoutManager. When the items beyond the visible
 * ones drop to the first visible position plus one, it bumps the page and calls onLoadMore. It
 * then waits until the item count grows by at least two before it can fire again, with the same
 * rules as EndlessScrollListener but no position reports.
 */
package free.Malyalamvideostatus.support;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private int page = 1;
    private boolean loading = true;
    private int previousTotal = 0;
    private final LinearLayoutManager layoutManager;

    protected LoadMoreScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // An empty view, such as after the adapter is cleared, restarts the wait so the next
        // filled list can trigger loads again; page is not reset.
        if (visibleItemCount == 0) { // List is new, its reset all values
            previousTotal = 0;
            loading = true;
        }
        if (loading && totalItemCount > previousTotal + 1) {
            loading = false;
            previousTotal = totalItemCount;
        }
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItemPosition + 1)) {
            // End has been reached
            page++;
            onLoadMore(page);
            loading = true;
        }
    }

    /**
     * Receives the already incremented page number, 2 on the first trigger.
     */
    public abstract void onLoadMore(int page);

}
