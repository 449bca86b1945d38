/*
 * Robolectric checks of the video screen opened with clip 101 and a list of related clips. They
 * cover the thumbnail and playback cycle, related taps behind an ad wait, playback errors and
 * offline play, full screen on rotation, download with its mark in BeaconTable, failed download
 * and share, sharing to WhatsApp or a chooser, the sensor listener's lifetime and keeping the
 * saved file inside its folder. open() loads the home screen once per test so the links are in
 * prefs, then builds the screen from the same intent extras the lists send.
 */
package free.Malyalamvideostatus.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import free.Malyalamvideostatus.AppTestCase;
import free.Malyalamvideostatus.BeaconTable;
import free.Malyalamvideostatus.LoadingAdDialog;
import free.Malyalamvideostatus.model.VideoModel;
import free.Malyalamvideostatus.utils.AdState;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class VideoloadActivityTest extends AppTestCase {

    /**
     * Built on the first open() and kept, so later opens reuse the same clip objects and a change
     * to clips.get(0) reaches the next screen.
     */
    private ArrayList<VideoModel> clips;

    /** Opens the screen for clip 101 the way the lists do, after the app has stored its links. */
    private ActivityController<VideoloadActivity> open() throws Exception {
        if (clips == null) {
            grantStorage();
            openHome();
            clips = new ArrayList<>();
            // Rows of data.tsv whose first field is a number become clips, with at most 12 taken:
            // field 0 is the id, field 3 the media path and field 2 the title, which also names
            // the thumbnail.
            for (String line : Files.readAllLines(Paths.get("stubs/backend/data.tsv"))) {
                String[] field = line.split("\t");
                if (field[0].matches("\\d+") && clips.size() < 12) {
                    VideoModel clip = new VideoModel();
                    clip.setId(field[0]);
                    clip.setName(field[3]);
                    clip.setImgUrl("thumbnails/" + field[2] + ".jpeg");
                    clips.add(clip);
                }
            }
        }
        // Clip 0 goes in "array", a copy of the whole list in "modelarray" and its title in
        // "textname".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoloadActivity.class)
                .putExtra("array", clips.get(0)).putExtra("modelarray", new ArrayList<>(clips)).putExtra("textname", "Onam Song");
        return Robolectric.buildActivity(VideoloadActivity.class, intent).setup();
    }

    /**
     * Where a download of "Onam Song" is saved: the title plus .mp4 inside the app's folder on
     * external storage.
     */
    private static File saved() {
        return new File(Environment.getExternalStorageDirectory(), "Malyalam Video Status/Onam Song.mp4");
    }

    private static byte[] clipBytes() throws IOException {
        return Files.readAllBytes(Paths.get("stubs/backend/media/videos/clip1.mp4"));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Both states are checked together: thumbnail and play icon VISIBLE with the video INVISIBLE,
     * or thumbnail and icon GONE with the video VISIBLE.
     */
    private static void assertThumbnailShown(Activity activity, boolean shown) {
        int thumbnail = shown ? View.VISIBLE : View.GONE;
        assertEquals(thumbnail, activity.findViewById(R.id.imageViewThumbDetails).getVisibility());
        assertEquals(thumbnail, activity.findViewById(R.id.imgPlayIco).getVisibility());
        assertEquals(shown ? View.INVISIBLE : View.VISIBLE, activity.findViewById(R.id.video_view).getVisibility());
    }

    private static void assertAdDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingAdDialog && dialog.isShowing());
        assertEquals("Showing Ad", shadowOf((LoadingAdDialog) dialog).getMessage().toString());
    }

    /**
     * The start comes after an asynchronous wait, so the check polls with peek before taking the
     * intent.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        assertTrue(loopUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A null package means the intent targets no app, as the intent inside a chooser does.
     */
    private static void assertSharedTo(String packageName, Intent intent) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("video/*", intent.getType());
        assertEquals(packageName, intent.getPackage());
        assertEquals(Uri.fromFile(saved()), intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void showsPlaysCompletesAndOpensATappedRelatedClip() throws Exception {
        VideoloadActivity activity = open().get();
        assertEquals("Onam Song", text(activity.findViewById(R.id.txtVideoTitleDetails)));
        ImageView thumbnail = activity.findViewById(R.id.imageViewThumbDetails);
        // The thumbnail is loaded asynchronously, so the check waits for the Picasso drawable
        // class to replace the placeholder.
        assertTrue(loopUntil(() -> thumbnail.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")));

        VideoView video = activity.findViewById(R.id.video_view);
        // The media player can only prepare a registered source: the Prelink link plus the clip
        // path, lasting 5000 ms with a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(prefs().getString("Prelink", "") + "videos/clip1.mp4"),
                new ShadowMediaPlayer.MediaInfo(5000, 100));
        activity.findViewById(R.id.imgPlayIco).performClick();
        assertThumbnailShown(activity, false);
        assertTrue(loopUntil(video::isPlaying));
        // Idling 6 s passes the clip's 5 s end, so completion brings the thumbnail back.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertThumbnailShown(activity, true);

        assertEquals(10, ((RecyclerView) activity.findViewById(R.id.recyclerViewRelated)).getAdapter().getItemCount());
        assertTappedRelatedClipOpens(activity);
    }

    @Test
    public void withAdsOffATappedRelatedClipStillOpens() throws Exception {
        awaitConfig();
        // With ads off, a related tap must still open the clip and leave AdState.adShown as it
        // was.
        prefs().edit().putString("ad_status", "false").commit();
        boolean adShown = AdState.adShown;
        assertTappedRelatedClipOpens(open().get());
        assertEquals(adShown, AdState.adShown);
    }

    /** Taps related row 1 once the promoted row 0 has loaded: the ad wait, then the next screen with that clip. */
    private static void assertTappedRelatedClipOpens(VideoloadActivity activity) throws InterruptedException {
        RecyclerView related = activity.findViewById(R.id.recyclerViewRelated);
        // Row 0 is the promoted row titled "Photo Frames"; row 1 must also be bound before it is
        // tapped.
        assertTrue(loopUntil(() -> related.findViewHolderForAdapterPosition(1) != null
                && "Photo Frames".equals(text(related.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtAdTitle)))));
        View row = related.findViewHolderForAdapterPosition(1).itemView;
        String title = text(row.findViewById(R.id.txtVideoTitle));
        row.findViewById(R.id.layoutItemClicked).performClick();
        assertAdDialogShown();
        Intent next = nextStarted(activity);
        assertEquals(VideoloadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("textname"));
        assertEquals("thumbnails/" + title + ".jpeg", ((VideoModel) next.getSerializableExtra("array")).getImgUrl());
        // The current screen finishes once it has started the next one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playbackErrorAndOfflinePlayKeepTheThumbnailAndFullScreenFollowsOrientation() throws Exception {
        ActivityController<VideoloadActivity> controller = open();
        VideoloadActivity activity = controller.get();
        VideoView video = activity.findViewById(R.id.video_view);
        View play = activity.findViewById(R.id.imgPlayIco);
        // Before the source is registered, playback fails and the thumbnail stays.
        play.performClick();
        assertThumbnailShown(activity, true);

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(prefs().getString("Prelink", "") + "videos/clip1.mp4"),
                new ShadowMediaPlayer.MediaInfo(5000, 100));
        // Offline, play raises a toast and, a second later, still nothing plays.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        play.performClick();
        assertEquals("No Internet Connectivity", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(video.isPlaying());
        assertThumbnailShown(activity, true);

        ((ViewGroup) video.getVideoControls()).getChildAt(0).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        View header = activity.findViewById(R.id.layoutHeaderContainer);
        // Landscape hides the action bar and lets the header fill; portrait shows it again with a
        // header of width / 1.78, so a 1080 px width gives (int) 606.74 = 606.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, header.getLayoutParams().height);
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertTrue(activity.getSupportActionBar().isShowing());
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        assertEquals((int) (metrics.widthPixels / 1.78), header.getLayoutParams().height);
    }

    @Test
    public void downloadShowsTheAdThenSavesTheClipWhileTheIdIsMarked() throws Exception {
        VideoloadActivity activity = open().get();
        View download = activity.findViewById(R.id.imgDownloadVideoDetails);
        // The tap shows the ad wait, then marks id 101 in BeaconTable while the download runs;
        // another tap meanwhile only gets the wait toast.
        download.performClick();
        assertAdDialogShown();
        BeaconTable beacons = new BeaconTable(RuntimeEnvironment.getApplication()).open();
        assertTrue(loopUntil(() -> !beacons.getBeaconById(101).isEmpty()));
        download.performClick();
        assertEquals("Please wait until video download.", ShadowToast.getTextOfLatestToast());

        // The task sleeps ~10.5 s by design before it downloads.
        BooleanSupplier cleared = () -> beacons.getBeaconById(101).isEmpty();
        // The second poll lengthens the wait for the mark to clear when the first one gives up.
        assertTrue(loopUntil(cleared) || loopUntil(cleared));
        // Success saves the clip's exact bytes, shows a toast, posts notification 1 and leaves the
        // download button unclickable.
        assertArrayEquals(clipBytes(), Files.readAllBytes(saved().toPath()));
        assertEquals("Downloaded Successfully", ShadowToast.getTextOfLatestToast());
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Download complete", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertFalse(download.isClickable());
    }

    @Test
    public void aFailedDownloadOrShareIsReportedAndLeavesNothingToShare() throws Exception {
        // The first open fills clips, and the renamed clip 0 then reaches the second screen, so
        // the download fails.
        open();
        clips.get(0).setName("videos/missing.mp4");
        VideoloadActivity activity = open().get();
        View download = activity.findViewById(R.id.imgDownloadVideoDetails);
        download.performClick();
        BeaconTable beacons = new BeaconTable(RuntimeEnvironment.getApplication()).open();
        assertTrue(loopUntil(() -> !beacons.getBeaconById(101).isEmpty()));
        BooleanSupplier cleared = () -> beacons.getBeaconById(101).isEmpty();
        assertTrue(loopUntil(cleared) || loopUntil(cleared));
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Download failed", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // A failed download clears the mark, reports by toast and notification and keeps the
        // button clickable.
        assertTrue(download.isClickable());
        assertShareFails(activity);

        // A link that is no URL fails before the file is named.
        prefs().edit().putString("Prelink", "").commit();
        assertShareFails(open().get());
    }

    private static void assertShareFails(VideoloadActivity activity) throws InterruptedException {
        // Resetting toasts first means the wait matches the toast caused by this share.
        ShadowToast.reset();
        activity.findViewById(R.id.imgShareAction).performClick();
        assertTrue(loopUntil(() -> "Download Failed".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed share leaves no file behind and starts nothing.
        assertFalse(saved().exists());
    }

    @Test
    public void theOrientationListenerStopsWithTheScreen() throws Exception {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // An accelerometer must exist for the screen to register a listener at all; destroying the
        // screen must remove it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<VideoloadActivity> controller = open();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void shareToWhatsappNeedsTheAppDownloadsFirstOrReusesTheSavedFile() throws Exception {
        VideoloadActivity activity = open().get();
        View whatsapp = activity.findViewById(R.id.imgWhtasappAction);
        // Without WhatsApp installed only a toast appears; once installed, the tap downloads the
        // clip and then sends it to that app.
        whatsapp.performClick();
        assertEquals("Install Whatsapp First", ShadowToast.getTextOfLatestToast());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(info);
        whatsapp.performClick();
        assertSharedTo("com.whatsapp", nextStarted(activity));
        assertArrayEquals(clipBytes(), Files.readAllBytes(saved().toPath()));

        // The share icon wraps the same send of the saved file in a chooser.
        activity.findViewById(R.id.imgShareAction).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSharedTo(null, chooser.getParcelableExtra(Intent.EXTRA_INTENT));

        // A file already in place disables download on a new screen, and sharing sends it
        // unchanged instead of downloading again.
        byte[] savedBefore = {1, 2, 3};
        Files.write(saved().toPath(), savedBefore);
        VideoloadActivity again = open().get();
        assertFalse(again.findViewById(R.id.imgDownloadVideoDetails).isClickable());
        again.findViewById(R.id.imgWhtasappAction).performClick();
        assertSharedTo("com.whatsapp", nextStarted(again));
        assertArrayEquals(savedBefore, Files.readAllBytes(saved().toPath()));
    }

    @Test
    public void videoFileMustStayInsideTheFolder() throws Exception {
        // The private static method is reached by reflection, so invoke takes null as its target.
        Method resolve = VideoloadActivity.class.getDeclaredMethod("resolveVideoFile", File.class, String.class);
        resolve.setAccessible(true);
        File folder = new File(Environment.getExternalStorageDirectory(), "Malyalam Video Status");
        assertEquals(new File(folder, "Onam Song.mp4"), resolve.invoke(null, folder, "Onam Song"));
        // A name that climbs out of the folder is refused with an IOException, which reflection
        // wraps in InvocationTargetException.
        InvocationTargetException refused = assertThrows(InvocationTargetException.class, () -> resolve.invoke(null, folder, "../x"));
        assertTrue(refused.getCause() instanceof IOException);
    }
}
