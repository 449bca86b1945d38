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

public class PopularVideosFragmentTest extends AppTestCase {

    @Test
    public void specialTabListsPopularClipsAndOpensATappedOne() throws Exception {
        RecyclerView list = openTab(1, PopularVideosFragment.class);
        assertEquals("Pranayam", title(list, 0));
        assertNull(title(list, 8));
        tap(list, 1);
        assertOpened("202", "Friendship Day", 8);
    }
}
