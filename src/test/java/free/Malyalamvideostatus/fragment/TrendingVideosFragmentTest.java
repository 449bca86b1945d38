/*
 * Runs the third tab, TrendingVideosFragment, through the shared helpers of LyricalFragmentTest.
 * It checks the first title and the untitled row at 8, then that tapping a clip opens it.
 */
package free.Malyalamvideostatus.fragment;

import static free.Malyalamvideostatus.fragment.LyricalFragmentTest.assertOpened;
import static free.Malyalamvideostatus.fragment.LyricalFragmentTest.openTab;
import static free.Malyalamvideostatus.fragment.LyricalFragmentTest.tap;
import static free.Malyalamvideostatus.fragment.LyricalFragmentTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;

import free.Malyalamvideostatus.AppTestCase;

import org.junit.Test;

public class TrendingVideosFragmentTest extends AppTestCase {

    @Test
    public void trendingTabListsTrendingClipsAndOpensATappedOne() throws Exception {
        RecyclerView list = openTab(2, TrendingVideosFragment.class);
        assertEquals("Backwater Trip", title(list, 0));
        assertNull(title(list, 8));
        tap(list, 1);
        // Eight models for the nine rows, since the untitled row is left out.
        assertOpened("302", "Temple Bells", 8);
    }
}
