/*
 * Runs the second tab, PopularVideosFragment, through the shared helpers of LyricalFragmentTest.
 * Its first page has an untitled row at 8, and tapping a clip opens it with the page's models. A
 * base URL that the backend answers with an error page leads to the retry view.
 */
package free.Malyalamvideostatus.fragment;

import static free.Malyalamvideostatus.fragment.LyricalFragmentTest.assertOpened;
import static free.Malyalamvideostatus.fragment.LyricalFragmentTest.host;
import static free.Malyalamvideostatus.fragment.LyricalFragmentTest.openTab;
import static free.Malyalamvideostatus.fragment.LyricalFragmentTest.tap;
import static free.Malyalamvideostatus.fragment.LyricalFragmentTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import free.Malyalamvideostatus.AppTestCase;

import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

import org.junit.Test;

public class PopularVideosFragmentTest extends AppTestCase {

    @Test
    public void specialTabListsPopularClipsAndOpensATappedOne() throws Exception {
        RecyclerView list = openTab(1, PopularVideosFragment.class);
        assertEquals("Pranayam", title(list, 0));
        assertNull(title(list, 8));
        tap(list, 1);
        // 8 models for 9 rows, since the untitled row is not passed on.
        assertOpened("202", "Friendship Day", 8);
    }

    @Test
    public void aFailureWithAnErrorPageOffersRetry() throws Exception {
        // The backend serves no "missing/" path, so the request fails with an error response
        // rather than a refused connection.
        prefs().edit().putString("Video", "http://127.0.0.1:8089/missing/").commit();
        View page = host(new PopularVideosFragment());
        View retry = page.findViewById(R.id.tryagain);
        assertTrue(loopUntil(() -> retry.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, page.findViewById(R.id.rel_screen_loder).getVisibility());
    }
}
