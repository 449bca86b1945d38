package free.Malyalamvideostatus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import free.Malyalamvideostatus.Activity.MainHomeActivity;
import free.Malyalamvideostatus.Activity.VideoloadActivity;
import free.Malyalamvideostatus.AppTestCase;
import free.Malyalamvideostatus.model.VideoModel;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LyricalFragmentTest extends AppTestCase {
    /**
     * The prefix of the request URLs that the tab logs when the home screen's config is in use.
     */
    private static final String VIDEOS = "http://127.0.0.1:8089/videos/";

    @Test
    public void pagesTheListOnScrollAndOpensATappedClip() throws Exception {
        RecyclerView list = openTab(0, LyricalFragment.class);
        View top = ((View) list.getParent()).findViewById(R.id.homelottie);
        String[] titles = {"Onam Song", "Kerala Rain", "Vishu Kani", "Snehamanu", "Kathakali Beat", "Vallam Kali",
                "Sadhya Feast", "Thrissur Pooram"};
        for (int i = 0; i < 8; i++) {
            assertEquals(titles[i], title(list, i));
        }
        // Row 8 is the untitled row, making nine adapter items on page 1.
        assertNull(title(list, 8));
        // The scroll-to-top button stays hidden while the list is at its start.
        assertEquals(View.GONE, top.getVisibility());

        // Reaching row 8 triggers page 2, which brings the count from 9 to 11.
        scrollTo(list, 8);
        assertTrue(loopUntil(() -> list.getAdapter().getItemCount() == 11));
        assertEquals("Amma Song", title(list, 10));
        assertEquals(View.VISIBLE, top.getVisibility());
        // The untitled row at 8 starts no activity when tapped.
        tap(list, 8);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        scrollTo(list, 10);
        tap(list, 9);
        // The model list passed on holds 10 entries: the 11 rows less the untitled row.
        assertOpened("109", "Mazha Love", 10);
        // Exactly two requests: page 1 without a query and page 2 once, despite the repeated
        // scrolling.
        assertEquals(List.of(VIDEOS + "malayalam", VIDEOS + "malayalam?page=2"), requests());

        // The top button scrolls back to position 0 and hides itself again.
        top.performClick();
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(loopUntil(() -> layout.findFirstVisibleItemPosition() == 0));
        assertEquals(View.GONE, top.getVisibility());
    }

    @Test
    public void aFailedPageOffersRetryWhichLoadsThatPageOnce() throws Exception {
        // Port 0 lets the server pick a free port. Stopping it at once leaves a known port that
        // refuses connections, and the "Video" preference points the fragment there.
        BackendServer backend = BackendServer.start(0);
        String videos = BackendServer.baseUrl() + "videos/";
        int port = URI.create(videos).getPort();
        backend.stop();
        prefs().edit().putString("Video", videos).commit();
        // Hosted outside the home screen, so it reads only the preference written above.
        View page = host(new LyricalFragment());
        View loader = page.findViewById(R.id.rel_screen_loder), retry = page.findViewById(R.id.tryagain);
        RecyclerView list = page.findViewById(R.id.popular_recycler_view);
        assertEquals(View.VISIBLE, loader.getVisibility());
        assertTrue(loopUntil(() -> retry.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, loader.getVisibility());

        // Restarting on the same port lets the retry reach the same URL.
        backend = BackendServer.start(port);
        retry.performClick();
        // Tapping retry hides it at once and shows the loader until page 1 arrives.
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, loader.getVisibility());
        assertTrue(loopUntil(() -> list.getAdapter().getItemCount() == 9));
        backend.stop();
        // Page 2 gets no answer until it times out; meanwhile its loading row opens nothing.
        try (ServerSocket silent = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            // A backlog of 1 accepts the connection but never answers. The count of 10 is the nine
            // page-1 rows plus a loading row.
            scrollTo(list, 8);
            scrollTo(list, 9);
            assertEquals(10, list.getAdapter().getItemCount());
            tap(list, 9);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertTrue(loopUntil(() -> retry.getVisibility() == View.VISIBLE));
        }
        // When the timeout ends, the loading row is removed and the count returns to 9.
        assertEquals(9, list.getAdapter().getItemCount());

        backend = BackendServer.start(port);
        retry.performClick();
        assertTrue(loopUntil(() -> list.getAdapter().getItemCount() >= 11));
        backend.stop();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(title(list, i));
        }
        assertEquals(Arrays.asList("Onam Song", "Kerala Rain", "Vishu Kani", "Snehamanu", "Kathakali Beat", "Vallam Kali",
                "Sadhya Feast", "Thrissur Pooram", null, "Mazha Love", "Amma Song"), titles);
        String first = videos + "malayalam", second = first + "?page=2";
        // Each page was requested twice, once failing and once on retry, and page 2 was never
        // requested a third time.
        assertEquals(List.of(first, first, second, second), requests());
    }

    @Test
    public void offlineShowsTheNetworkDialogAndRequestsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the fragment shows the dialog and toast and hides the loader.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View page = host(new LyricalFragment());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Network Unavailable!", shadowOf(dialog).getTitle().toString());
        assertEquals("No Network Present!!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.rel_screen_loder).getVisibility());
        settle();
        // Even after the looper settles, the adapter stays empty.
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.popular_recycler_view)).getAdapter().getItemCount());
    }

    /** Opens the home screen, selects the tab and waits until its list shows page 1 laid out. */
    static RecyclerView openTab(int tab, Class<? extends Fragment> type) throws InterruptedException {
        // Storage is granted first, since openHome brings up the whole home screen.
        grantStorage();
        MainHomeActivity home = openHome();
        home.tabLayout.getTabAt(tab).select();
        // Picks the first fragment of the requested type. get() throws if the tab built none.
        Fragment fragment = home.getSupportFragmentManager().getFragments().stream().filter(type::isInstance)
                .findFirst().get();
        RecyclerView list = fragment.getView().findViewById(R.id.popular_recycler_view);
        assertTrue(loopUntil(() -> list.getAdapter().getItemCount() == 9));
        // Lets layout finish so tap can find the laid-out rows.
        settle();
        return list;
    }

    static View host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists on return.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /** The title the row at this adapter position shows, or null for a row without one (the ad row). */
    static String title(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a fresh holder of that position's view type, so it works for rows not
        // on screen. A layout without the title view gives null.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        TextView title = row.itemView.findViewById(R.id.txtVideoTitle);
        return title == null ? null : title.getText().toString();
    }

    static void tap(RecyclerView list, int position) {
        // The holder exists only for a laid-out row, so the caller must scroll the position into
        // view first, or this throws.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the row's centre, 50 ms apart, make a tap the list's item touch
        // handling sees.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void assertOpened(String id, String title, int listSize) {
        // Reads and removes the application's next started activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoloadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, ((VideoModel) started.getSerializableExtra("array")).getId());
        assertEquals(title, started.getStringExtra("textname"));
        assertEquals(listSize, ((List<?>) started.getSerializableExtra("modelarray")).size());
    }

    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
    }

    private static void settle() {
        // Advances the main looper by 200 ms of virtual time without sleeping, unlike loopUntil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static List<String> requests() {
        return ShadowLog.getLogsForTag("OMSHANTIVideoLyricalFragment").stream().map(log -> log.msg)
                .collect(Collectors.toList());
    }
}
