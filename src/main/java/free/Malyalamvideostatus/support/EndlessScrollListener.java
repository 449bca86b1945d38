/*
 * Watches a RecyclerView laid out by a LinearLayoutManager and asks the subclass for the next page
 * when the user scrolls near the last item. After each request a loading flag blocks further
 * requests until the item count exceeds the last recorded total by more than one. Every scroll
 * event also reports the first visible position.
 */
package free.Malyalamvideostatus.support;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Starts at 1, so the first onLoadMore call receives 2.
     */
    private int page = 1;
    private boolean loading = true;
    private int previousTotal = 0;
    private final LinearLayoutManager layoutManager;

    protected EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Only the wait state is reset here; page is not, so numbering continues from where it
        // was.
        if (visibleItemCount == 0) { // List is new, its reset all values
            previousTotal = 0;
            loading = true;
        }
        // With previousTotal 20, a total of 21 keeps loading set; 22 or more clears it and records
        // the new total.
        if (loading && totalItemCount > previousTotal + 1) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Example: 30 items, 10 children and first visible 19 give 20 <= 20, so page goes to 2 and
        // loading is set again until more items arrive.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItemPosition + 1)) {
            // End has been reached
            page++;
            onLoadMore(page);
            loading = true;
        }
        // Called on each scroll event, whether or not a load was triggered.
        onPositionChanged(firstVisibleItemPosition);
    }

    // Reports the first visible item position on every scroll
    public abstract void onPositionChanged(int position);

    public abstract void onLoadMore(int page);

}
