/*
 * Runs one scroll script against EndlessScrollListener and then LoadMoreScrollListener, on a 300
 * px square RecyclerView whose rows are 100 px high, and records every page number passed to
 * onLoadMore. The script checks three things. Reaching the end asks for page 2 once. Scrolling
 * back and forth at the end asks for nothing more. A list grown by a single row asks for nothing,
 * and page 3 is asked for only after a second row arrives.
 */
package free.Malyalamvideostatus.support;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import free.Malyalamvideostatus.AppTestCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScrollListenersTest extends AppTestCase {
    /**
     * Shared by both passes of the loop, so it is cleared at the start of each pass.
     */
    private final List<Integer> pages = new ArrayList<>();
    /**
     * Set only by the EndlessScrollListener pass, which is why it is checked only when kind is 0.
     */
    private int position;

    @Test
    public void bothListenersAskOncePerEndAndWaitUntilTheListGrowsByMoreThanOneRow() {
        for (int kind = 0; kind < 2; kind++) {
            pages.clear();
            Rows rows = new Rows();
            RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
            LinearLayoutManager layout = new LinearLayoutManager(list.getContext());
            list.setLayoutManager(layout);
            // With no animator, a row that grow inserts is placed directly by the layOut that
            // follows, not animated in.
            list.setItemAnimator(null);
            list.setAdapter(rows);
            list.addOnScrollListener(kind == 0 ? new EndlessScrollListener(layout) {
                @Override
                public void onLoadMore(int page) {
                    pages.add(page);
                }

                @Override
                public void onPositionChanged(int firstVisible) {
                    position = firstVisible;
                }
            } : new LoadMoreScrollListener(layout) {
                @Override
                public void onLoadMore(int page) {
                    pages.add(page);
                }
            });
            layOut(list);
            // 300 px puts row 3 at the top, so rows 3 to 5 show, well short of row 9, and no page
            // is asked for yet.
            list.scrollBy(0, 300);
            assertEquals(List.of(), pages);
            if (kind == 0) {
                assertEquals(3, position);
            }
            // Only 400 px remain (10 rows of 100 px, less the 300 px view, less the 300 px already
            // scrolled), so this stops at the end with rows 7 to 9 showing.
            list.scrollBy(0, 1000);
            assertEquals(List.of(2), pages);
            list.scrollBy(0, -100);
            list.scrollBy(0, 100);
            assertEquals(List.of(2), pages);
            // Eleven rows add just 100 px to scroll, and the listeners must still ask for nothing.
            rows.grow(list);
            list.scrollBy(0, 1000);
            assertEquals(List.of(2), pages);
            // The twelfth row is the growth that lets the listener ask again, now for page 3.
            rows.grow(list);
            list.scrollBy(0, 1000);
            assertEquals(List.of(2, 3), pages);
        }
    }

    /**
     * The list is never attached to a window, so it is measured and laid out here by hand, at
     * exactly 300 by 300 px.
     */
    private static void layOut(RecyclerView list) {
        int size = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 300, 300);
    }

    /** Rows 100 px high: 3 show at a time. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int count = 10;

        void grow(RecyclerView list) {
            // Inserts at the old count, which is the end of the list: with 10 rows it inserts
            // position 10 and leaves count at 11.
            notifyItemInserted(count++);
            layOut(list);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
