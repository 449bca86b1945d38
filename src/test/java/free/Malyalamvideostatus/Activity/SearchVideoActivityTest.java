/*
 * Robolectric checks of the search screen against the backend's search link stored in prefs. They
 * cover the first unfiltered page, filtering as text is typed, opening the video screen with the
 * clicked clip, paging on scroll, the no-result notice and a failed search. A slow server then
 * shows that an answer to an edited query is dropped when it arrives after the newer one. Titles
 * are read from the rows the RecyclerView has laid out, so what the screen height lets it show
 * matters.
 */
package free.Malyalamvideostatus.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import free.Malyalamvideostatus.AppTestCase;
import free.Malyalamvideostatus.model.VideoModel;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * At 640dp a whole first page of eight rows is laid out, which titles() needs since it reads only
 * attached children.
 */
@Config(qualifiers = "h640dp")
public class SearchVideoActivityTest extends AppTestCase {
    private SearchVideoActivity activity;
    private RecyclerView list;

    /**
     * The search link is set before the activity is built because the first, unfiltered list is
     * requested as soon as the screen starts.
     */
    @Before
    public void openSearch() throws Exception {
        awaitConfig();
        // What the home screen stores from the backend's /list.
        prefs().edit().putString("Search", "http://127.0.0.1:8089/search?q=").commit();
        activity = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        list = activity.findViewById(R.id.search_recycler_view);
    }

    @Test
    public void firstListThenTypedSearchAndTapOpensTheVideoScreen() throws Exception {
        // The first page holds eight clips in the backend's order.
        assertTrue(loopUntil(() -> titles().size() == 8));
        assertEquals(Arrays.asList("Onam Song", "Kerala Rain", "Vishu Kani", "Snehamanu", "Kathakali Beat",
                "Vallam Kali", "Sadhya Feast", "Thrissur Pooram"), titles());
        assertEquals(8, list.getAdapter().getItemCount());

        // Typing alone starts the search; no submit is needed.
        type("rain");
        assertTrue(loopUntil(() -> titles().equals(Arrays.asList("Kerala Rain"))));
        list.getChildAt(0).findViewById(R.id.product_name).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoloadActivity.class.getName(), intent.getComponent().getClassName());
        // "array" carries the tapped clip, whose name holds its media path and whose image path
        // comes from its title; "modelarray" carries the one-row result list.
        VideoModel video = (VideoModel) intent.getSerializableExtra("array");
        assertEquals("videos/clip2.mp4", video.getName());
        assertEquals("thumbnails/Kerala Rain.jpeg", video.getImgUrl());
        assertEquals(1, ((ArrayList<?>) intent.getSerializableExtra("modelarray")).size());
        assertEquals("Kerala Rain", intent.getStringExtra("textname"));
    }

    // A screen that shows part of a page, so that only the scroll reaches its end.
    @Test
    @Config(qualifiers = "h300dp")
    public void scrollingToTheEndOfAResultAsksForTheNextPage() throws Exception {
        // "o" matches more than a page; scrolling to the last row asks for page 2, which adds two
        // more rows for 10 in all.
        type("o");
        assertTrue(loopUntil(() -> titles().contains("Thrissur Pooram")));
        assertEquals(8, list.getAdapter().getItemCount());
        list.scrollToPosition(7);
        assertTrue(loopUntil(() -> list.getAdapter().getItemCount() == 10));
        // The screen logs each request URL under this tag, so the last entry shows the page number
        // it asked for.
        List<ShadowLog.LogItem> urls = ShadowLog.getLogsForTag("OMSHANTISearchVideoActivity");
        assertTrue(urls.get(urls.size() - 1).msg.endsWith("search?q=o&currentpage=2"));
        for (String title : titles()) {
            assertTrue(title, title.toLowerCase().contains("o"));
        }
    }

    @Test
    public void searchWithoutMatchesShowsTheNoResultNotice() throws Exception {
        // The ampersand stays part of the searched text, which no title holds.
        type("Onam & Vishu");
        // An empty result shows the noresult view, leaves the adapter empty and raises a toast.
        assertTrue(loopUntil(() -> activity.findViewById(R.id.noresult).getVisibility() == View.VISIBLE));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("No Record found Modified your Search Criteria", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSearchHidesTheLoader() throws Exception {
        // A search path the backend does not serve makes the request fail, and the loader must
        // still end up GONE.
        prefs().edit().putString("Search", "http://127.0.0.1:8089/missing?q=").commit();
        SearchVideoActivity failing = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        View loader = failing.findViewById(R.id.rel_screen_loder);
        assertTrue(loopUntil(() -> loader.getVisibility() == View.GONE));
    }

    @Test
    public void theLateAnswerToAnEditedSearchIsDropped() throws Exception {
        // Answers "rain" only after the edited search "onam" has been answered.
        AtomicInteger received = new AtomicInteger(), answered = new AtomicInteger();
        CountDownLatch onamAnswered = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is then written into the Search link.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            received.incrementAndGet();
            String query = exchange.getRequestURI().getRawQuery();
            // Forwards the raw query to the backend's search and replies with its body.
            try (InputStream in = new URL("http://127.0.0.1:8089/search?" + query).openStream()) {
                byte[] body = in.readAllBytes();
                // The "rain" answer is held until "onam" has been answered, plus 200 ms; the 4 s
                // limit keeps a stuck run from hanging the server.
                if (query.equals("q=rain") && onamAnswered.await(4, TimeUnit.SECONDS)) {
                    Thread.sleep(200);
                }
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.close();
            // Counting down only after close makes sure the "onam" reply is sent before "rain" may
            // go.
            if (query.equals("q=onam")) {
                onamAnswered.countDown();
            }
            answered.incrementAndGet();
        });
        // A cached pool lets the held "rain" handler wait without blocking the "onam" request.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.start();
        prefs().edit().putString("Search", "http://127.0.0.1:" + slow.getAddress().getPort() + "/search?q=").commit();
        activity = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        list = activity.findViewById(R.id.search_recycler_view);
        // The first answer is the unfiltered list; the wait for two received requests makes sure
        // "rain" is in flight before the query is edited.
        assertTrue(loopUntil(() -> answered.get() == 1));
        type("rain");
        assertTrue(loopUntil(() -> received.get() == 2));
        type("onam");
        assertTrue(loopUntil(() -> titles().equals(Arrays.asList("Onam Song"))));
        // After all three answers, the sleep and idle give a late "rain" result time to land; the
        // titles must still show only the "onam" match.
        assertTrue(loopUntil(() -> answered.get() == 3));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Onam Song"), titles());
        slow.stop(0);
    }

    @Test
    public void homeAsUpFinishes() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /**
     * The search field sits in the action bar's custom view, and setText fires its text listeners
     * as typing would.
     */
    private void type(String text) {
        ((EditText) activity.getSupportActionBar().getCustomView().findViewById(R.id.edittext)).setText(text);
    }

    /**
     * Rows without a product_name view are skipped, so only title rows are counted.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.product_name);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
