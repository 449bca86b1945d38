/*
 * Drives the home screen's download tab against videos copied into the "Malyalam Video Status"
 * folder under the per-test external storage. It covers listing with durations from the metadata
 * shadow, play and share through chooser intents, delete behind a confirm dialog, the missing or
 * empty folder view, and a storage grant that is noticed on resume. list() finds the
 * DownloadFragment's ListView among the activity's fragments. row() forces a layout so rows exist
 * as child views. chosen() unwraps the chooser the activity started.
 */
package free.Malyalamvideostatus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import free.Malyalamvideostatus.Activity.MainHomeActivity;
import free.Malyalamvideostatus.AppTestCase;
import free.Malyalamvideostatus.utils.AdState;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

public class DownloadFragmentTest extends AppTestCase {
    private File folder;
    /**
     * Set by openDownloadTab or by the resume test; list() and chosen() read it, so one of those
     * must run first.
     */
    private MainHomeActivity activity;

    @Before
    public void setUp() throws Exception {
        // Both storage permissions are granted before any screen opens; the resume test later
        // revokes read access itself.
        grantStorage();
        folder = new File(AdState.storagePath, "Malyalam Video Status");
    }

    @Test
    public void savedVideosAreListedAndCanBePlayedSharedAndDeleted() throws Exception {
        // mkdirs succeeds only because storage is fresh for each test, so the folder never exists
        // yet.
        assertTrue(folder.mkdirs());
        File rain = save("clip2.mp4", "Kerala Rain.mp4"), onam = save("clip1.mp4", "Onam Song.mp4");
        // A non-video file sits in the folder and must not appear in the list.
        assertTrue(new File(folder, "notes.txt").createNewFile());
        // Only the Onam clip gets a duration: 65000 ms is 65 s, shown as "1:05". The rain clip has
        // none and shows "unknown".
        ShadowMediaMetadataRetriever.addMetadata(onam.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ListView list = openDownloadTab();

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Kerala Rain.mp4", text(row(list, 0), R.id.txtTitle));
        assertEquals("unknown", text(row(list, 0), R.id.txtDuration));
        assertEquals("Onam Song.mp4", text(row(list, 1), R.id.txtTitle));
        assertEquals("1:05", text(row(list, 1), R.id.txtDuration));

        row(list, 1).findViewById(R.id.imgplay).performClick();
        Intent play = chosen();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse(onam.getAbsolutePath()), play.getData());
        assertEquals("video/*", play.getType());

        row(list, 0).findViewById(R.id.imgShare).performClick();
        // The share chooser is started only after pending main-thread work runs, so the looper is
        // idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(Uri.fromFile(rain), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(AdState.appLink));

        // Every delete targets row 0. "No" keeps the file and the count, and each "yes" removes
        // one file and one row. After the last one the toast appears.
        confirmDelete(list, R.id.delete_no);
        assertTrue(rain.exists());
        assertEquals(2, list.getAdapter().getCount());
        confirmDelete(list, R.id.delete_yes);
        assertFalse(rain.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Onam Song.mp4", text(row(list, 0), R.id.txtTitle));
        confirmDelete(list, R.id.delete_yes);
        assertFalse(onam.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("No Video Found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingOrEmptyFolderShowsTheNoVideoText() throws Exception {
        // The first call covers a folder that does not exist, and the second covers one that
        // exists but is empty.
        assertNoVideos(openDownloadTab());
        assertTrue(folder.mkdirs());
        assertNoVideos(openDownloadTab());
    }

    @Test
    public void aGrantGivenAfterTheFirstScanListsTheSavedVideosOnResume() throws Exception {
        // Read access is denied before the home screen opens, so its first scan lists nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        awaitConfig();
        ActivityController<MainHomeActivity> home = Robolectric.buildActivity(MainHomeActivity.class).setup();
        activity = home.get();
        // The click listener being set is the sign that the fragment finished its first pass.
        assertTrue(loopUntil(() -> list() != null && list().getOnItemClickListener() != null));
        ListView list = list();
        assertNoVideos(list);
        assertTrue(folder.mkdirs());
        save("clip1.mp4", "Onam Song.mp4");
        // The permission dialog pauses the home screen until the user answers.
        home.pause();
        // The grant falls between pause and resume, as a permission answer would.
        grantStorage();
        home.resume();
        // The adapter stays null until the rescan on resume finds a video.
        assertTrue(loopUntil(() -> list.getAdapter() != null));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Onam Song.mp4", text(row(list, 0), R.id.txtTitle));
    }

    /**
     * The list is hidden as INVISIBLE, not GONE, while the no-video text shows.
     */
    private void assertNoVideos(ListView list) {
        View page = (View) list.getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.novideotext).getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    /**
     * Copies a clip from stubs/backend/media/videos, relative to the working directory. Files.copy
     * throws if the target name already exists.
     */
    private File save(String clip, String name) throws Exception {
        Path file = new File(folder, name).toPath();
        Files.copy(Path.of("stubs/backend/media/videos", clip), file);
        return file.toFile();
    }

    private ListView openDownloadTab() throws InterruptedException {
        activity = openHome();
        // openHome only waits for the four tabs, so this waits further until the download list is
        // built.
        assertTrue(loopUntil(() -> list() != null && list().getOnItemClickListener() != null));
        return list();
    }

    /**
     * Returns null until a DownloadFragment has a view, which is what the polling loops check.
     */
    private ListView list() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DownloadFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.lstList);
            }
        }
        return null;
    }

    /**
     * Measures and lays the list out at exactly 720 by 1280 so the ListView creates its rows.
     * getChildAt counts visible children, which match adapter positions only while the list is
     * unscrolled.
     */
    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent chosen() {
        // Takes the next started activity off the queue, so each call reads a new one, and it must
        // be a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void confirmDelete(ListView list, int button) {
        row(list, 0).findViewById(R.id.imgDelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        // Either button must close the dialog.
        assertFalse(dialog.isShowing());
    }
}
