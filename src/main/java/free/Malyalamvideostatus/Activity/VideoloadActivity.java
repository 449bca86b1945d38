/*
 * Shows one video's detail screen. It reads the chosen VideoModel, its display name and a list of
 * related models from the launching Intent. It plays the video from a saved .mp4 in the external
 * "Malyalam Video Status" folder when one exists, or else streams it from prelink plus the encoded
 * name, and it lists related videos below. The download button and the share buttons share one
 * onClick, which checks storage permission, the network and a BeaconTable row keyed by the video
 * id, then either uses the saved file or starts one of seven AsyncTask classes that fetch the file
 * into that folder. The field localVideoPath is the state these paths agree on: the folder scan in
 * onCreate and each task set it, failures and back navigation clear it, and every play and share
 * decision reads it.
 */
package free.Malyalamvideostatus.Activity;

import cz.msebera.android.httpclient.Header;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.squareup.picasso.Picasso;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

import free.Malyalamvideostatus.BeaconTable;
import free.Malyalamvideostatus.LoadingAdDialog;
import free.Malyalamvideostatus.model.VideoModel;
import free.Malyalamvideostatus.support.ConnectionChecker;
import free.Malyalamvideostatus.support.MainAppAds;
import free.Malyalamvideostatus.support.RequestHandler;
import free.Malyalamvideostatus.support.ResponseCallback;
import free.Malyalamvideostatus.utils.AdState;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that initViews can register this one activity for the eight
 * action buttons; the switch in onClick tells them apart by view id. The inner AsyncTask classes
 * and the adapter reach this activity's fields directly, so their results land in the same
 * localVideoPath, downloadButton and videoDatabase that onClick reads.
 */
public class VideoloadActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the field holds whichever instance's player initViews assigned last; a
     * related-video tap starts a new VideoloadActivity whose initViews replaces it. Play, share,
     * error, completion and back handling all reach the player through this field.
     */
    @SuppressLint("StaticFieldLeak")
    private static VideoView videoView;
    /**
     * Switched to the completed icon and made unclickable once a saved file is known, either by
     * the folder scan in onCreate or by a task that finished saving; a failed task leaves it
     * clickable.
     */
    private ImageView downloadButton;
    private ImageView playButton;
    private ImageView thumbnailView;
    private TextView titleText;
    private Toolbar toolbar;
    /**
     * Comes from the "array" extra. Its name and image path are appended to prelink, and its id is
     * parsed with Integer.parseInt as the BeaconTable key, so a non-numeric id throws
     * NumberFormatException on the first tap that reaches that parse.
     */
    private VideoModel currentVideo;
    /**
     * Comes from the "textname" extra and serves as the base file name: the folder scan looks for
     * videoName plus ".mp4", resolveVideoFile builds the same name, and the notification title and
     * the screen title show it.
     */
    private String videoName;
    /**
     * Built in onCreate as prelink plus the model name with every space replaced by %20; for a
     * name "a b" and a prelink P the result is P followed by "a%20b". Both streaming and every
     * download task open this address.
     */
    private String videoUrl;
    /**
     * A row for a video id means ProgressDownloadTask is running for that video: its onPreExecute
     * inserts the row and its onDownloadComplete deletes it.
     */
    private BeaconTable videoDatabase;
    /**
     * Null means no saved file is known. The folder scan in onCreate and each download task set
     * it, a task's IOException and onBackPressed clear it, and play and every share branch choose
     * between local and remote by testing it.
     */
    private String localVideoPath = null;
    /**
     * Both notification fields are created in ProgressDownloadTask.onPreExecute and used only by
     * that task's progress and completion steps.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Shared by the six share tasks: each onPreExecute replaces it with a new non-cancelable
     * dialog, and the same task's completion dismisses it whether the transfer saved a file or
     * not.
     */
    private ProgressDialog progressDialog;
    /**
     * Starts at 0, the int default. The orientation listener sets it to 1 on a portrait reading
     * and back to 0 on a landscape one, so it remembers the last posture seen and each crossing
     * triggers one setRequestedOrientation call.
     */
    private int orientationState;
    /**
     * Created and enabled in onCreate when the device can report orientation, and disabled in
     * onDestroy.
     */
    private OrientationEventListener mListener;
    /**
     * A snapshot of the active network, taken in initViews and retaken at the top of each onClick;
     * the download and share branches test this copy with isConnected.
     */
    private NetworkInfo networkInfo;
    /**
     * Holds the loading dialog shown during the delay before a download starts or a related video
     * opens; the Handler that ends the delay dismisses whichever dialog this field holds at that
     * moment.
     */
    private LoadingAdDialog adDialog;
    /**
     * Read from preferences in onCreate. promoted is the request address for the adapter's first
     * slot, and promotedPrelink is prefixed to the appImage value from that response; an empty
     * promoted skips the request entirely.
     */
    private String promoted, promotedPrelink;
    /**
     * Only the exact string "true" turns on the interstitial calls after a delayed download or a
     * related-video tap; the empty default leaves them off.
     */
    private String adStatus;
    /**
     * Prefix for the video address, the detail thumbnail and each related thumbnail; with the
     * empty default those addresses are just the encoded paths.
     */
    private String prelink;
    private NativeAd nativeAd;
    /**
     * The one notification id this activity posts under.
     */
    private final int notificationId = 1;


    /**
     * Requests one native ad with the placement id from the fb_nativ string resource. When it
     * loads, a template view of type HEIGHT_120 is rendered and appended to the layad container;
     * on error nothing is added, so the container keeps its layout contents.
     */
    private void loadNativeAd() {

        this.nativeAd = new NativeAd(this, this.getString(R.string.fb_nativ));
        this.nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {


                // Render the Native Ad Template
                View adView = NativeAdView.render(VideoloadActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);
                // Add the Ad view into the ad container.
                LinearLayout nativeAdContainer = findViewById(R.id.layad);

                // Appends rather than replaces, so each successful load adds one more view to the
                // container.
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Ad error callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
        });

        // Returns before the ad arrives; the listener above runs when the load finishes.
        this.nativeAd.loadAd();
    }

    private void shareVideo(String uri) {
        MediaScannerConnection.scanFile(this, new String[]{uri}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onScanCompleted(String path, Uri uri) {

                // The callback's Uri parameter shadows the method's String uri, so EXTRA_STREAM
                // below receives the scanner's Uri, not the path.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I have found this Amazing Application, It will let you share Daily new Malyalam Status Videos:- http://share.example/app");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                shareIntent.putExtra(Intent.EXTRA_TITLE, "");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivity(Intent.createChooser(shareIntent, "Share Video"));


            }
        });

    }

    /**
     * Same scan-then-send flow as shareVideo, but the Intent is addressed to one package and
     * started directly, without a chooser. Every direct caller in onClick has already confirmed
     * with isAppInstalled that packageName is present, and the task completions run only after the
     * tap that made that check.
     */
    private void shareVideoToPackage(String uri, final String packageName) {
        try {
            MediaScannerConnection.scanFile(this, new String[]{uri}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onScanCompleted(String path, Uri uri) {

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    // setPackage limits resolution to that one package, which is why no chooser is
                    // needed.
                    shareIntent.setPackage(packageName);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I have found this Amazing Application, It will let you share Daily new Malyalam Status Videos:- http://share.example/app");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, "");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    startActivity(shareIntent);

                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sets the screen up in a fixed order: layout, views, native ad, database, toolbar,
     * preferences, the saved-file scan, the related list, the player listeners and finally the
     * orientation sensor. The scan completes here, before any tap can arrive, and the play and
     * share handlers rely on that when they choose local or remote from localVideoPath.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.activity_videoload);

        initViews();


        // Load the Native Ad
        loadNativeAd();


        // Opened here, before any tap can arrive, since onClick queries it directly.
        videoDatabase = new BeaconTable(getApplicationContext());
        videoDatabase.open();
        // Raises the toolbar above its sibling views in the parent so it is drawn over any view
        // that overlaps it.
        toolbar.bringToFront();
        setSupportActionBar(toolbar);
        // A blank title leaves only the back arrow, enabled on the next line.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // All four values default to the empty string when the key is absent, so the later equals
        // calls on them never see null.
        SharedPreferences preferences = this.getSharedPreferences("MyPref", MODE_PRIVATE);

        this.promoted = preferences.getString("Promoted", "");
        this.promotedPrelink = preferences.getString("Promoted_prelink", "");
        this.adStatus = preferences.getString("ad_status", "");
        this.prelink = preferences.getString("Prelink", "");
        // The toolbar's back arrow finishes at once, unlike the system back button, which
        // onBackPressed first uses to leave landscape.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final Intent intent = getIntent();
        // The "array" extra must carry a VideoModel; when it is absent the result is null and the
        // getName call further down throws NullPointerException.
        currentVideo = (VideoModel) getIntent().getSerializableExtra("array");
        videoName = intent.getStringExtra("textname");

        // Looks for a saved copy named videoName plus ".mp4" in the app's folder on external
        // storage, so a video saved on an earlier visit plays and shares without a new download.
        File f = Environment.getExternalStorageDirectory();
        File folder = new File(f.getAbsolutePath(), "/Malyalam Video Status");
        // listFiles returns null when the folder does not exist or cannot be read; the scan is
        // then skipped and localVideoPath stays null.
        if (folder.listFiles() != null) {
            File[] listFiles = folder.listFiles();
            // Linear looping through the files on the SD card
            for (File file : listFiles) {
                if (file.isFile()) {
                    // For each regular file the folder's whole name list is searched, so a match
                    // is found whenever at least one regular file exists. With videoName "clip",
                    // an entry "clip.mp4" sets localVideoPath to the folder path plus "/clip.mp4".
                    for (String name : folder.list()) {
                        if (name.equals(videoName + ".mp4")) {
                            localVideoPath = folder + "/" + name;
                            downloadButton.setImageResource(R.drawable.ic_download_complete);
                            downloadButton.setClickable(false);
                        }
                    }
                }
            }
        }
        if (localVideoPath != null) {
            downloadButton.setImageResource(R.drawable.ic_download_complete);
            downloadButton.setClickable(false);
        }

        // The "modelarray" extra must be present, since Collections.shuffle throws
        // NullPointerException on null. Shuffling changes the list in place and the adapter keeps
        // that same list, so the related order differs on each visit.
        ArrayList<VideoModel> videoModelArrayList = (ArrayList<VideoModel>) getIntent().getSerializableExtra("modelarray");
        Collections.shuffle(videoModelArrayList);
        RecyclerView recyclerviewRelated = findViewById(R.id.recyclerViewRelated);
        recyclerviewRelated.setLayoutManager(new LinearLayoutManager(VideoloadActivity.this, LinearLayoutManager.HORIZONTAL, false));
        final RelatedVideosAdapter videosAdapter = new RelatedVideosAdapter(VideoloadActivity.this, videoModelArrayList);
        recyclerviewRelated.setAdapter(videosAdapter);
        videosAdapter.notifyDataSetChanged();
        // Only spaces are encoded; other reserved characters pass through as they are.
        videoUrl = prelink + currentVideo.getName().replace(" ", "%20");
        // The thumbnail goes through the same prefix and space encoding, with the default
        // album-art drawable shown until Picasso loads it.
        Picasso.with(this).load(prelink + currentVideo.getImgUrl().replace(" ", "%20")).placeholder(R.drawable.bg_default_album_art_empity).into(thumbnailView);
        titleText.setText(videoName);
        // Play hides the thumbnail and button, shows the player, then starts playback once the
        // source is prepared; the error and completion listeners below put the thumbnail and
        // button back.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A saved file plays without a network; streaming needs an active one.
                if (localVideoPath != null || isNetworkAvailable()) {
                    // Pausing and then resetting drops any current source before the new one is
                    // set.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    if (localVideoPath != null) {
                        Log.e("val", "" + localVideoPath);
                        videoView.reset();
                        thumbnailView.setVisibility(View.GONE);
                        playButton.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        // The plain file path, with no scheme, is parsed into the Uri handed to
                        // the player.
                        videoView.setVideoURI(Uri.parse(localVideoPath));
                        videoView.setMeasureBasedOnAspectRatioEnabled(true);
                        videoView.setScaleType(ScaleType.FIT_CENTER);
                        // Playback starts only from the prepared callback, after the new source
                        // has loaded.
                        videoView.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                videoView.start();
                            }
                        });
                    } else {
                        Log.e("val", "" + videoUrl);
                        // videoUrl is empty only when both prelink and the model name are empty;
                        // then the tap changes nothing on screen.
                        if (!videoUrl.equals("")) {
                            videoView.reset();
                            thumbnailView.setVisibility(View.GONE);
                            playButton.setVisibility(View.GONE);
                            videoView.setVisibility(View.VISIBLE);
                            videoView.setVideoURI(Uri.parse(videoUrl));
                            videoView.setMeasureBasedOnAspectRatioEnabled(true);
                            videoView.setScaleType(ScaleType.FIT_CENTER);
                            videoView.setOnPreparedListener(new OnPreparedListener() {
                                @Override
                                public void onPrepared() {
                                    videoView.start();
                                }
                            });
                        }
                    }
                } else {
                    // With no saved file and no network the tap only pauses any playback and shows
                    // a toast.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    Toast.makeText(getApplicationContext(), "No Internet Connectivity", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Any playback error, local or streamed, prints its stack trace and restores the thumbnail
        // and play button so the user can tap again.
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                e.printStackTrace();
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                thumbnailView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.INVISIBLE);
                return false;

            }
        });
        // After playback ends the same thumbnail and button state returns, and the next tap starts
        // from a reset player.
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                thumbnailView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.INVISIBLE);
            }
        });
        // The player's fullscreen control requests the opposite of the current configuration's
        // orientation; a value that is neither portrait nor landscape leaves the request
        // unchanged.
        videoView.getVideoControls().setOnScreenChangeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int getOri = getResources().getConfiguration().orientation;
                if (getOri == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (getOri == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            }
        });
        // Hands control back to the user after a forced orientation. The fullscreen control and
        // onBackPressed lock the screen to one orientation, and this listener releases the lock
        // with SCREEN_ORIENTATION_USER only when the device is physically turned across the
        // portrait boundary.
        mListener = new OrientationEventListener(
                getApplicationContext()) {

            @Override
            public void onOrientationChanged(int rotation) {
                // Trace: with orientationState 0, a reading of 10 degrees is portrait, so the
                // state becomes 1 and the lock is released; later readings near 10 change nothing;
                // a reading of 90 is not portrait, so the state returns to 0 and the lock is
                // released again.
                boolean isPortrait = isPortraitAngle(rotation);
                if (!isPortrait && (orientationState == 1)) {
                    orientationState = 0;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                } else if (isPortrait && (orientationState == 0)) {
                    orientationState = 1;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }

            }
        };

        // On a device with no usable sensor the listener is never enabled, so a forced orientation
        // stays until the fullscreen control or back press changes it.
        if (mListener.canDetectOrientation()) {
            mListener.enable();
        }

    }

    /**
     * Treats readings within 45 degrees of straight up as portrait: 44 and 316 return true, while
     * 45, 180 and 315 return false. OrientationEventListener reports ORIENTATION_UNKNOWN, which is
     * -1, when the device lies flat, and -1 is below 45, so a flat device counts as portrait.
     */
    private boolean isPortraitAngle(int i) {
        if (i < 45 || i > 360 - 45) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Binds every view field the rest of the class uses, registers this activity as the click
     * listener for the seven share buttons and the download button, colours the status bar, takes
     * the first network snapshot and asks for storage permission. It ends by relaxing the thread
     * policy of the calling thread.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        // headerContainer is declared at the end of the class; onConfigurationChanged resizes it.
        headerContainer = findViewById(R.id.layoutHeaderContainer);
        downloadButton = findViewById(R.id.imgDownloadVideoDetails);
        // Assigns the static player field, replacing the view held for any earlier instance.
        videoView = findViewById(R.id.video_view);
        thumbnailView = findViewById(R.id.imageViewThumbDetails);
        playButton = findViewById(R.id.imgPlayIco);
        titleText = findViewById(R.id.txtVideoTitleDetails);
        // The title font is loaded from the named file in the app's assets.
        Typeface custom_fonts1 = Typeface.createFromAsset(getAssets(), "Gotham Medium Regular.ttf");
        titleText.setTypeface(custom_fonts1);
        ImageView whatsappButton = findViewById(R.id.imgWhtasappAction);
        ImageView facebookButton = findViewById(R.id.imgFacebookAction);
        ImageView instagramButton = findViewById(R.id.imgInstragramAction);
        ImageView messengerButton = findViewById(R.id.imgMessengerAction);
        ImageView imgHikeButton = findViewById(R.id.imgHikeAction);
        ImageView imgShareWhatsandroidButton = findViewById(R.id.imgShareWhatsandroid);
        ImageView imgShareButton = findViewById(R.id.imgShareAction);
        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        messengerButton.setOnClickListener(this);
        imgHikeButton.setOnClickListener(this);
        imgShareWhatsandroidButton.setOnClickListener(this);
        imgShareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        // From Lollipop on, the app draws the status bar itself in black;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        assert connMgr != null;
        // The network state is read here and again at the start of each onClick, whose branches
        // check it.
        networkInfo = connMgr.getActiveNetworkInfo();
        // Asks once at startup with request code 123, which onRequestPermissionsResult matches;
        // taps that still lack permission ask again through ensureStoragePermission with code 0.
        if (ContextCompat.checkSelfPermission(VideoloadActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(VideoloadActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
        // permitAll removes the StrictMode disk and network checks for the thread this runs on,
        // which is the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

    }

    /**
     * Refreshes the network snapshot, then dispatches on the tapped view's id. Each share branch
     * keeps one order: pause playback, on Marshmallow and later require storage permission,
     * require the target app to be installed where the branch names one, require a connected
     * network, then share the saved file if localVideoPath is set, or else start the matching
     * download task unless a BeaconTable row shows a download in progress.
     */
    @Override
    public void onClick(View v) {
        networkInfo = ((ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        switch (v.getId()) {
            case R.id.imgDownloadVideoDetails: {
                // getAllBeacons is read only so that every row can be logged.
                String mGetData = videoDatabase.getAllBeacons();
                // The video id must parse as an int; it keys the in-progress row.
                int getpos = Integer.parseInt(currentVideo.getId());
                String mGetDetails = videoDatabase.getBeaconById(getpos);
                Log.e("getalldata", "" + mGetData);
                Log.e("getsingledata", "" + mGetDetails);

                // A non-empty result is treated as a download already started for this id, since
                // insertBeacon is recorded in ProgressDownloadTask.onPreExecute. The tap
                // then only shows the wait message.
                if (mGetDetails.equals("")) {
                    // On Marshmallow and later a denied check ends the tap once the request dialog
                    // appears; the user must tap again after granting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ensureStoragePermission()) {
                            if (networkInfo != null && networkInfo.isConnected()) {
                                // A saved file already exists, so only the success toast is shown
                                // and no new download starts.
                                if (localVideoPath == null) {
                                    // Shows a loading dialog, waits on a plain thread, then lets
                                    // this Handler start the download on the main thread. The wait
                                    // is 1500 ms here and 2000 ms in the pre-Marshmallow branch;
                                    // apart from that and the permission gate the two branches
                                    // match.
                                    final Handler handler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            adDialog.dismiss();
                                            // The task starts before the interstitial call, so the
                                            // download proceeds whether or not an ad appears.
                                            new ProgressDownloadTask().execute("");
                                            if (adStatus.equals("true")) {
                                                MainAppAds.showAdMobInterstitial();
                                            }

                                        }
                                    };
                                    adDialog = new LoadingAdDialog(this, "Showing Ad");
                                    adDialog.show();
                                    Thread th = new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                sleep(1500);
                                                handler.sendEmptyMessage(0);
                                            } catch (Exception e) {
                                                Log.e("threadmessage", e.getMessage());
                                            }
                                        }
                                    };
                                    th.start();
                                } else {
                                    Toast.makeText(this, "Downloaded Successfully", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (networkInfo != null && networkInfo.isConnected()) {
                            if (localVideoPath == null) {
                                final Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        adDialog.dismiss();
                                        new ProgressDownloadTask().execute("");
                                        if (adStatus.equals("true")) {
                                            MainAppAds.showAdMobInterstitial();
                                        }

                                    }
                                };
                                adDialog = new LoadingAdDialog(this, "Showing Ad");
                                adDialog.show();
                                Thread th = new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            sleep(2000);
                                            handler.sendEmptyMessage(0);
                                        } catch (Exception e) {
                                            Log.e("threadmessage", e.getMessage());
                                        }
                                    }
                                };
                                th.start();
                            } else {
                                Toast.makeText(this, "Downloaded Successfully", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                }

            }
                break;
            // The two ids imgWhtasappAction and imgShareWhatsandroid run the same logic for the
            // same package. ProgressDownloadTask is the only writer of BeaconTable rows, so the
            // in-progress check here blocks only while a download from the download button is
            // running. Because the network test comes before the localVideoPath test, a saved file
            // is not shared while offline either.
            case R.id.imgWhtasappAction:
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ensureStoragePermission()) {
                        // isAppInstalled looks the package up through the PackageManager; when it
                        // is absent the branch shows an install toast and stops.
                        if (isAppInstalled("com.whatsapp")) {
                            if (networkInfo != null && networkInfo.isConnected()) {
                                if (localVideoPath != null) {
                                    shareVideoToPackage(localVideoPath, "com.whatsapp");
                                } else {
                                    int getpos = Integer.parseInt(currentVideo.getId());
                                    String mGetDetailsWhatsapp = videoDatabase.getBeaconById(getpos);
                                    Log.e("getsingledata", "" + mGetDetailsWhatsapp);

                                    if (mGetDetailsWhatsapp.equals("")) {
                                        // WhatsappDownloadTask saves the file, then shares it with
                                        // the same package.
                                        new WhatsappDownloadTask().execute("");
                                    } else {
                                        Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Install Whatsapp First", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    // Pre-Marshmallow path: the same checks as the branch above without the
                    // permission gate, since runtime permissions do not exist there.
                    if (isAppInstalled("com.whatsapp")) {
                        if (networkInfo != null && networkInfo.isConnected()) {
                            if (localVideoPath != null) {
                                shareVideoToPackage(localVideoPath, "com.whatsapp");
                            } else {
                                int getpos = Integer.parseInt(currentVideo.getId());
                                String mGetDetailsWhatsapp = videoDatabase.getBeaconById(getpos);
                                Log.e("getsingledata", "" + mGetDetailsWhatsapp);

                                if (mGetDetailsWhatsapp.equals("")) {
                                    new WhatsappDownloadTask().execute("");
                                } else {
                                    Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Install Whatsapp First", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            // Same sequence as the first share case for the package checked in this case, ending
            // in FacebookDownloadTask when no saved file exists.
            case R.id.imgFacebookAction:
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ensureStoragePermission()) {
                        if (isAppInstalled("com.facebook.katana")) {
                            if (networkInfo != null && networkInfo.isConnected()) {
                                if (localVideoPath != null) {
                                    shareVideoToPackage(localVideoPath, "com.facebook.katana");
                                } else {
                                    int getpos = Integer.parseInt(currentVideo.getId());
                                    String mGetDetailsWhatsapp = videoDatabase.getBeaconById(getpos);
                                    Log.e("getsingledata", "" + mGetDetailsWhatsapp);

                                    if (mGetDetailsWhatsapp.equals("")) {
                                        new FacebookDownloadTask().execute("");
                                    } else {
                                        Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Install Facebook First", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (isAppInstalled("com.facebook.katana")) {
                        if (networkInfo != null && networkInfo.isConnected()) {
                            if (localVideoPath != null) {
                                shareVideoToPackage(localVideoPath, "com.facebook.katana");
                            } else {
                                int getpos = Integer.parseInt(currentVideo.getId());
                                String mGetDetailsWhatsapp = videoDatabase.getBeaconById(getpos);
                                Log.e("getsingledata", "" + mGetDetailsWhatsapp);

                                if (mGetDetailsWhatsapp.equals("")) {
                                    new FacebookDownloadTask().execute("");
                                } else {
                                    Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                }

                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Install Facebook First", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            // Same sequence again for the package this case checks, with InstagramDownloadTask as
            // the fallback download.
            case R.id.imgInstragramAction:
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ensureStoragePermission()) {
                        if (isAppInstalled("com.instagram.android")) {
                            if (networkInfo != null && networkInfo.isConnected()) {
                                if (localVideoPath != null) {
                                    shareVideoToPackage(localVideoPath, "com.instagram.android");
                                } else {
                                    int getpos = Integer.parseInt(currentVideo.getId());
                                    String mGetDetailsWhatsapp = videoDatabase.getBeaconById(getpos);
                                    Log.e("getsingledata", "" + mGetDetailsWhatsapp);

                                    if (mGetDetailsWhatsapp.equals("")) {
                                        new InstagramDownloadTask().execute("");
                                    } else {
                                        Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Install Instagram First", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    if (isAppInstalled("com.instagram.android")) {
                        if (networkInfo != null && networkInfo.isConnected()) {
                            if (localVideoPath != null) {
                                shareVideoToPackage(localVideoPath, "com.instagram.android");
                            } else {
                                int getpos = Integer.parseInt(currentVideo.getId());
                                String mGetDetailsWhatsapp = videoDatabase.getBeaconById(getpos);
                                Log.e("getsingledata", "" + mGetDetailsWhatsapp);

                                if (mGetDetailsWhatsapp.equals("")) {
                                    new InstagramDownloadTask().execute("");
                                } else {
                                    Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                }

                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Install Instagram First", Toast.LENGTH_SHORT).show();
                    }

                }

                break;
            // Same sequence for the package checked here, falling back to MessengerDownloadTask.
            case R.id.imgMessengerAction:
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ensureStoragePermission()) {
                        if (isAppInstalled("com.facebook.orca")) {
                            if (networkInfo != null && networkInfo.isConnected()) {
                                if (localVideoPath != null) {
                                    shareVideoToPackage(localVideoPath, "com.facebook.orca");
                                } else {
                                    int getpos = Integer.parseInt(currentVideo.getId());
                                    String mGetDetailsWhatsapp = videoDatabase.getBeaconById(getpos);
                                    Log.e("getsingledata", "" + mGetDetailsWhatsapp);

                                    if (mGetDetailsWhatsapp.equals("")) {
                                        new MessengerDownloadTask().execute("");
                                    } else {
                                        Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Install Messanger First", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    if (isAppInstalled("com.facebook.orca")) {
                        if (networkInfo != null && networkInfo.isConnected()) {
                            if (localVideoPath != null) {
                                shareVideoToPackage(localVideoPath, "com.facebook.orca");
                            } else {
                                int getpos = Integer.parseInt(currentVideo.getId());
                                String mGetDetailsWhatsapp = videoDatabase.getBeaconById(getpos);
                                Log.e("getsingledata", "" + mGetDetailsWhatsapp);
                                if (mGetDetailsWhatsapp.equals("")) {
                                    new MessengerDownloadTask().execute("");
                                } else {
                                    Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Install Messanger First", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            // Same sequence for the package checked here, falling back to HikeDownloadTask.
            case R.id.imgHikeAction:
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ensureStoragePermission()) {
                        if (isAppInstalled("com.bsb.hike")) {
                            if (networkInfo != null && networkInfo.isConnected()) {
                                if (localVideoPath != null) {
                                    shareVideoToPackage(localVideoPath, "com.bsb.hike");
                                } else {
                                    int getpos = Integer.parseInt(currentVideo.getId());
                                    String mGetDetailsWhatsapp = videoDatabase.getBeaconById(getpos);
                                    Log.e("getsingledata", "" + mGetDetailsWhatsapp);
                                    if (mGetDetailsWhatsapp.equals("")) {
                                        new HikeDownloadTask().execute("");
                                    } else {
                                        Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Install Hike First", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    if (isAppInstalled("com.bsb.hike")) {
                        if (networkInfo != null && networkInfo.isConnected()) {
                            if (localVideoPath != null) {
                                shareVideoToPackage(localVideoPath, "com.bsb.hike");
                            } else {
                                int getpos = Integer.parseInt(currentVideo.getId());
                                String mGetDetailsWhatsapp = videoDatabase.getBeaconById(getpos);
                                Log.e("getsingledata", "" + mGetDetailsWhatsapp);
                                if (mGetDetailsWhatsapp.equals("")) {
                                    new HikeDownloadTask().execute("");
                                } else {
                                    Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                }

                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Install Hike First", Toast.LENGTH_SHORT).show();
                    }

                }


                break;
            // Repeats the first share case, package and task included, for a second button.
            case R.id.imgShareWhatsandroid:
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ensureStoragePermission()) {
                        if (isAppInstalled("com.whatsapp")) {
                            if (networkInfo != null && networkInfo.isConnected()) {
                                if (localVideoPath != null) {
                                    shareVideoToPackage(localVideoPath, "com.whatsapp");
                                } else {
                                    int getpos = Integer.parseInt(currentVideo.getId());
                                    String mGetDetailsWhatsapp = videoDatabase.getBeaconById(getpos);
                                    Log.e("getsingledata", "" + mGetDetailsWhatsapp);
                                    if (mGetDetailsWhatsapp.equals("")) {
                                        new WhatsappDownloadTask().execute("");
                                    } else {
                                        Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Install Whatsapp First", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    if (isAppInstalled("com.whatsapp")) {
                        if (networkInfo != null && networkInfo.isConnected()) {
                            if (localVideoPath != null) {
                                shareVideoToPackage(localVideoPath, "com.whatsapp");
                            } else {
                                int getpos = Integer.parseInt(currentVideo.getId());
                                String mGetDetailsWhatsapp = videoDatabase.getBeaconById(getpos);
                                Log.e("getsingledata", "" + mGetDetailsWhatsapp);
                                if (mGetDetailsWhatsapp.equals("")) {
                                    new WhatsappDownloadTask().execute("");
                                } else {
                                    Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                }

                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Install Whatsapp First", Toast.LENGTH_SHORT).show();
                    }

                }

                break;
            // The general share skips the installed check, since the chooser lists whatever apps
            // accept the video; it ends in shareVideo or ShareDownloadTask.
            case R.id.imgShareAction:
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ensureStoragePermission()) {
                        if (networkInfo != null && networkInfo.isConnected()) {
                            if (localVideoPath != null) {
                                shareVideo(localVideoPath);
                            } else {
                                int getpos = Integer.parseInt(currentVideo.getId());
                                String mGetDetailsWhatsapp = videoDatabase.getBeaconById(getpos);
                                Log.e("getsingledata", "" + mGetDetailsWhatsapp);

                                if (mGetDetailsWhatsapp.equals("")) {
                                    new ShareDownloadTask().execute("");
                                } else {
                                    Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (networkInfo != null && networkInfo.isConnected()) {
                        if (localVideoPath != null) {
                            shareVideo(localVideoPath);
                        } else {
                            int getpos = Integer.parseInt(currentVideo.getId());
                            String mGetDetailsWhatsapp = videoDatabase.getBeaconById(getpos);
                            Log.e("getsingledata", "" + mGetDetailsWhatsapp);

                            if (mGetDetailsWhatsapp.equals("")) {
                                new ShareDownloadTask().execute("");
                            } else {
                                Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default://do nothing
        }
    }

    /**
     * Returns true at once below Marshmallow, where permissions are granted at install, or when
     * WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts the system request with code
     * 0 and returns false without waiting for the answer, so the calling tap stops and must be
     * repeated after a grant; code 0 falls to the default case of onRequestPermissionsResult.
     */
    private boolean ensureStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The sensor listener enabled in onCreate would otherwise outlive this screen.
        mListener.disable();
        super.onDestroy();
    }

    /**
     * Called only from the play button handler.
     */
    @SuppressLint("WrongConstant")
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only checks that an active network exists. The onClick checks also require isConnected
        // on the state read at the start of onClick.
        return activeNetworkInfo != null;
    }

    /**
     * Android calls this instead of recreating the activity only for configuration changes the
     * manifest declares as handled. Portrait restores the action bar, leaves fullscreen and sizes
     * the header from the screen width; landscape hides the bar, goes fullscreen and lets the
     * header fill its parent.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("myOri", "" + newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getSupportActionBar().show();
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
            // The int cast truncates: a 1080-pixel-wide screen gives 1080 / 1.78 = 606.74, so the
            // height becomes 606. Only the height is set here, on the header's current
            // LayoutParams object.
            params.height = (int) (metrics.widthPixels / 1.78);

        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Both dimensions become MATCH_PARENT so the header fills its parent in landscape.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;


        }

    }

    /**
     * Serves the download button. onPreExecute on the main thread sets up the notification and
     * records the in-progress row, doInBackground on a worker thread first posts 21 progress steps
     * and then saves the file, onProgressUpdate mirrors each step into the notification, and
     * onPostExecute hands off to onDownloadComplete, which clears the row whatever the outcome.
     */
    @SuppressLint("StaticFieldLeak")
    private class ProgressDownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // The builder is made once here and reused by every later update, so the title and
            // icons set now persist through completion.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(VideoloadActivity.this);
            notificationBuilder.setContentTitle(videoName + ".mp4")
                    .setContentText("Download in progress")
                    .setSmallIcon(R.drawable.noti_icon_small)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
            // Recording the start here is what makes later taps on download or share see a
            // non-empty getBeaconById and refuse a second download.
            videoDatabase.insertBeacon(Integer.parseInt(currentVideo.getId()));
            Toast.makeText(VideoloadActivity.this, "Download Started", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Progress runs 0, 5, ... 100, which is 21 publishes with a 500 ms sleep after each,
            // so about 10.5 seconds pass before the transfer itself begins.
            for (int progress = 0; progress <= 100; progress += 5) {

                publishProgress(Math.min(progress, 100));
                // This just simulate the downloading time.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Log.d("TAG", "sleep failure");
                }
            }
            File outputFile = null;
            try {

                // mkdirs creates the folder and any absent parent folders; an existing folder is
                // fine, so its result is not needed.
                File file = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/Malyalam Video Status");
                file.mkdirs();
                // A malformed address throws MalformedURLException, which is an IOException, so
                // the catch below handles it before outputFile is named.
                URL url = new URL(videoUrl);
                // resolveVideoFile throws IOException when the name would land outside the folder;
                // outputFile is still null then, so the catch returns without a scan.
                outputFile = resolveVideoFile(file, videoName);
                // Set before any byte is read and cleared in the catch if the transfer fails.
                localVideoPath = outputFile.getAbsolutePath();

                long startTime = System.currentTimeMillis();
                Log.d("VideoManager", "download begining");
                Log.d("VideoManager", "download url:" + url);
                Log.d("VideoManager", "downloaded file name:" + "a");

                URLConnection ucon = null;
                //this is where the magic starts :)
                ucon = url.openConnection();

                //setting up conection streams
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);

                //bufferin
                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                int current = 0;
                // Bytes are read one at a time from the buffered stream and appended to a
                // ByteArrayBuffer that starts at 50 bytes and grows, so the whole body is held in
                // memory until the stream ends; a 5 MB video needs about 5 MB of buffer before
                // anything is written.
                while ((current = bis.read()) != -1) {

                    baf.append((byte) current);

                }

                // The output file is opened only after the full body has been read, so a failure
                // while reading writes nothing to that path in this run. An existing file with the
                // same name is overwritten.
                FileOutputStream fos = new FileOutputStream(outputFile);
                fos.write(baf.toByteArray());
                fos.close();
                // Elapsed time uses integer division, so 2500 ms is logged as 2 sec.
                Log.d("VideoManager", "download ready in" + (System.currentTimeMillis() - startTime) / 1000 + " sec");
            } catch (IOException e) {
                Log.d("VideoManager", "Error: " + e);
                // Nothing was saved, so later taps must not find this path. Before the file is
                // named there is nothing to scan either.
                localVideoPath = null;
                if (outputFile == null) return null;
                Intent intentVideo = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(outputFile);
                intentVideo.setData(uri);
                sendBroadcast(intentVideo);
            }
            // This scan request runs after both the success path and an IOException once the file
            // was named, so the media scanner is asked to index the file either way.
            Intent intentVideo = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(outputFile);
            intentVideo.setData(uri);
            sendBroadcast(intentVideo);

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Determinate progress with a maximum of 100, matching the 0 to 100 steps published by
            // doInBackground.
            notificationBuilder.setProgress(100, progress[0], false);
            // Reusing notificationId makes each update replace the same notification rather than
            // add a new one.
            notificationManager.notify(notificationId, notificationBuilder.build());
            super.onProgressUpdate(progress);

        }

        /**
         * Re-posts under the same notificationId, so the progress notification is replaced, not
         * joined, by the completion state.
         */
        protected void onDownloadComplete(String result) {
            super.onPostExecute(result);
            // A failed transfer left localVideoPath null. It is reported as failed, and the button
            // stays for another try.
            boolean saved = localVideoPath != null;
            notificationBuilder.setContentText(saved ? "Download complete" : "Download failed");
            // A maximum and value of 0 removes the progress bar from the notification.
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(notificationId, notificationBuilder.build());
            if (saved) {
                downloadButton.setImageResource(R.drawable.ic_download_complete);
                downloadButton.setClickable(false);
            }
            // The row is deleted on success and on failure alike, so after a failure a new tap
            // passes the in-progress check and can try again.
            videoDatabase.deleteBeacon(Integer.parseInt(currentVideo.getId()));
            Toast.makeText(VideoloadActivity.this, saved ? "Downloaded Successfully" : "Download Failed", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadComplete(result);
        }
    }

    /**
     * Used by the imgWhtasappAction and imgShareWhatsandroid taps when no saved file exists. It
     * shows a blocking dialog, saves the file with the same transfer code as ProgressDownloadTask
     * but without the simulated progress or a BeaconTable row, and on success hands the saved path
     * to shareVideoToPackage.
     */
    @SuppressLint("StaticFieldLeak")
    private class WhatsappDownloadTask extends AsyncTask<String, String, String> {

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            // A new dialog replaces the shared progressDialog field; setCancelable(false) keeps it
            // up until onDownloadComplete dismisses it.
            progressDialog = new ProgressDialog(VideoloadActivity.this, R.style.AppCompatAlertDialogStyle);
            progressDialog.setMessage("Preparing a Video...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {

            File outputFile = null;
            try {
                File file = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/Malyalam Video Status");
                file.mkdirs();
                URL url = new URL(videoUrl);
                outputFile = resolveVideoFile(file, videoName);
                localVideoPath = outputFile.getAbsolutePath();

                long startTime = System.currentTimeMillis();
                Log.d("VideoManager", "download begining");
                Log.d("VideoManager", "download url:" + url);
                Log.d("VideoManager", "downloaded file name:" + "abc");

                URLConnection ucon = null;
                //this is where the magic starts :)
                ucon = url.openConnection();

                //setting up conection streams
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);

                //bufferin
                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                int current = 0;
                while ((current = bis.read()) != -1) {

                    baf.append((byte) current);

                }

                FileOutputStream fos = new FileOutputStream(outputFile);
                fos.write(baf.toByteArray());
                fos.close();
                Log.d("VideoManager", "download ready in" + (System.currentTimeMillis() - startTime) / 1000 + " sec");
            } catch (IOException e) {
                Log.d("VideoManager", "Error: " + e);
                // Nothing was saved, so later taps must not find this path. Before the file is
                // named there is nothing to scan either.
                localVideoPath = null;
                if (outputFile == null) return null;
                Intent intentVideo = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(outputFile);
                intentVideo.setData(uri);
                sendBroadcast(intentVideo);
            }
            Intent intentVideo = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(outputFile);
            intentVideo.setData(uri);
            sendBroadcast(intentVideo);

            return null;
        }

        @SuppressLint("WrongConstant")
        protected void onDownloadComplete(String result) {
            // The dialog is dismissed first, on both outcomes, because the user cannot cancel it.
            progressDialog.dismiss();
            super.onPostExecute(result);
            // A failed transfer leaves no saved file to mark or share.
            if (localVideoPath == null) {
                Toast.makeText(VideoloadActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }

            // On success the download button shows as complete and the file goes straight to the
            // package this task serves.
            downloadButton.setImageResource(R.drawable.ic_download_complete);
            downloadButton.setClickable(false);
            shareVideoToPackage(localVideoPath, "com.whatsapp");
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadComplete(result);
        }
    }

    /**
     * Fallback for the imgFacebookAction tap: the same dialog, transfer and success handling as
     * WhatsappDownloadTask, differing only in the package passed to shareVideoToPackage at the
     * end.
     */
    @SuppressLint("StaticFieldLeak")
    private class FacebookDownloadTask extends AsyncTask<String, String, String> {

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(VideoloadActivity.this, R.style.AppCompatAlertDialogStyle);
            progressDialog.setMessage("Preparing a Video...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            // outputFile starts null so the catch can tell a failure before the file was named
            // from one during the transfer.
            File outputFile = null;
            try {
                File file = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/Malyalam Video Status");
                file.mkdirs();
                URL url = new URL(videoUrl);
                outputFile = resolveVideoFile(file, videoName);
                localVideoPath = outputFile.getAbsolutePath();

                long startTime = System.currentTimeMillis();
                Log.d("VideoManager", "download begining");
                Log.d("VideoManager", "download url:" + url);
                Log.d("VideoManager", "downloaded file name:" + "abc");

                URLConnection ucon = null;
                //this is where the magic starts :)
                ucon = url.openConnection();

                //setting up conection streams
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);

                //bufferin
                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                int current = 0;
                while ((current = bis.read()) != -1) {

                    baf.append((byte) current);

                }

                FileOutputStream fos = new FileOutputStream(outputFile);
                fos.write(baf.toByteArray());
                fos.close();
                Log.d("VideoManager", "download ready in" + (System.currentTimeMillis() - startTime) / 1000 + " sec");
            } catch (IOException e) {
                Log.d("VideoManager", "Error: " + e);
                // Nothing was saved, so later taps must not find this path. Before the file is
                // named there is nothing to scan either.
                localVideoPath = null;
                if (outputFile == null) return null;
                Intent intentVideo = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(outputFile);
                intentVideo.setData(uri);
                sendBroadcast(intentVideo);
            }
            Intent intentVideo = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(outputFile);
            intentVideo.setData(uri);
            sendBroadcast(intentVideo);

            return null;
        }

        @SuppressLint("WrongConstant")
        protected void onDownloadComplete(String result) {
            progressDialog.dismiss();
            super.onPostExecute(result);
            // A failed transfer leaves no saved file to mark or share.
            if (localVideoPath == null) {
                Toast.makeText(VideoloadActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }

            downloadButton.setImageResource(R.drawable.ic_download_complete);
            downloadButton.setClickable(false);
            // Sharing starts only after the download button already shows the saved state.
            shareVideoToPackage(localVideoPath, "com.facebook.katana");
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadComplete(result);
        }
    }

    /**
     * Fallback for imgInstragramAction, built like the other share tasks; only the final target
     * package differs.
     */
    @SuppressLint("StaticFieldLeak")
    private class InstagramDownloadTask extends AsyncTask<String, String, String> {

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(VideoloadActivity.this, R.style.AppCompatAlertDialogStyle);
            progressDialog.setMessage("Preparing a Video...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            File outputFile = null;
            try {
                File file = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/Malyalam Video Status");
                // Uses the same folder as the onCreate scan, so the file saved here is found on
                // the next visit to this video.
                file.mkdirs();
                URL url = new URL(videoUrl);
                outputFile = resolveVideoFile(file, videoName);
                localVideoPath = outputFile.getAbsolutePath();

                long startTime = System.currentTimeMillis();
                Log.d("VideoManager", "download begining");
                Log.d("VideoManager", "download url:" + url);
                Log.d("VideoManager", "downloaded file name:" + "abc");

                URLConnection ucon = null;
                //this is where the magic starts :)
                ucon = url.openConnection();

                //setting up conection streams
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);

                //bufferin
                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                int current = 0;
                while ((current = bis.read()) != -1) {

                    baf.append((byte) current);

                }

                FileOutputStream fos = new FileOutputStream(outputFile);
                fos.write(baf.toByteArray());
                fos.close();
                Log.d("VideoManager", "download ready in" + (System.currentTimeMillis() - startTime) / 1000 + " sec");
            } catch (IOException e) {
                Log.d("VideoManager", "Error: " + e);
                // Nothing was saved, so later taps must not find this path. Before the file is
                // named there is nothing to scan either.
                localVideoPath = null;
                if (outputFile == null) return null;
                Intent intentVideo = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(outputFile);
                intentVideo.setData(uri);
                sendBroadcast(intentVideo);
            }
            Intent intentVideo = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(outputFile);
            intentVideo.setData(uri);
            sendBroadcast(intentVideo);

            return null;
        }

        @SuppressLint("WrongConstant")
        protected void onDownloadComplete(String result) {
            progressDialog.dismiss();
            super.onPostExecute(result);
            // A failed transfer leaves no saved file to mark or share.
            if (localVideoPath == null) {
                Toast.makeText(VideoloadActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }

            downloadButton.setImageResource(R.drawable.ic_download_complete);
            downloadButton.setClickable(false);
            // The saved path, not videoUrl, is what gets shared.
            shareVideoToPackage(localVideoPath, "com.instagram.android");
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadComplete(result);
        }
    }

    /**
     * Fallback for imgMessengerAction, with the same dialog, transfer and completion rules as the
     * other share tasks.
     */
    @SuppressLint("StaticFieldLeak")
    private class MessengerDownloadTask extends AsyncTask<String, String, String> {

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(VideoloadActivity.this, R.style.AppCompatAlertDialogStyle);
            progressDialog.setMessage("Preparing a Video...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            File outputFile = null;
            try {
                File file = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/Malyalam Video Status");
                file.mkdirs();
                URL url = new URL(videoUrl);
                outputFile = resolveVideoFile(file, videoName);
                // Because the name comes from videoName, the same name the onCreate scan looks
                // for, this task writes over any file of that name in the folder.
                localVideoPath = outputFile.getAbsolutePath();

                long startTime = System.currentTimeMillis();
                Log.d("VideoManager", "download begining");
                Log.d("VideoManager", "download url:" + url);
                Log.d("VideoManager", "downloaded file name:" + "abc");

                URLConnection ucon = null;
                //this is where the magic starts :)
                ucon = url.openConnection();

                //setting up conection streams
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);

                //bufferin
                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                int current = 0;
                while ((current = bis.read()) != -1) {

                    baf.append((byte) current);

                }

                FileOutputStream fos = new FileOutputStream(outputFile);
                fos.write(baf.toByteArray());
                fos.close();
                Log.d("VideoManager", "download ready in" + (System.currentTimeMillis() - startTime) / 1000 + " sec");
            } catch (IOException e) {
                Log.d("VideoManager", "Error: " + e);
                // Nothing was saved, so later taps must not find this path. Before the file is
                // named there is nothing to scan either.
                localVideoPath = null;
                if (outputFile == null) return null;
                Intent intentVideo = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(outputFile);
                intentVideo.setData(uri);
                sendBroadcast(intentVideo);
            }
            Intent intentVideo = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(outputFile);
            intentVideo.setData(uri);
            sendBroadcast(intentVideo);

            return null;
        }

        @SuppressLint("WrongConstant")
        protected void onDownloadComplete(String result) {
            progressDialog.dismiss();
            super.onPostExecute(result);
            // A failed transfer leaves no saved file to mark or share.
            if (localVideoPath == null) {
                Toast.makeText(VideoloadActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }

            downloadButton.setImageResource(R.drawable.ic_download_complete);
            downloadButton.setClickable(false);
            shareVideoToPackage(localVideoPath, "com.facebook.orca");
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadComplete(result);
        }
    }

    /**
     * Fallback for imgHikeAction, the same flow as the other share tasks apart from the package in
     * its final call.
     */
    @SuppressLint("StaticFieldLeak")
    private class HikeDownloadTask extends AsyncTask<String, String, String> {

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(VideoloadActivity.this, R.style.AppCompatAlertDialogStyle);
            progressDialog.setMessage("Preparing a Video...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            File outputFile = null;
            try {
                File file = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/Malyalam Video Status");
                file.mkdirs();
                URL url = new URL(videoUrl);
                outputFile = resolveVideoFile(file, videoName);
                localVideoPath = outputFile.getAbsolutePath();

                long startTime = System.currentTimeMillis();
                Log.d("VideoManager", "download begining");
                Log.d("VideoManager", "download url:" + url);
                Log.d("VideoManager", "downloaded file name:" + "abc");

                URLConnection ucon = null;
                //this is where the magic starts :)
                ucon = url.openConnection();

                //setting up conection streams
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);

                //bufferin
                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                int current = 0;
                while ((current = bis.read()) != -1) {

                    baf.append((byte) current);

                }

                FileOutputStream fos = new FileOutputStream(outputFile);
                fos.write(baf.toByteArray());
                fos.close();
                Log.d("VideoManager", "download ready in" + (System.currentTimeMillis() - startTime) / 1000 + " sec");
            } catch (IOException e) {
                Log.d("VideoManager", "Error: " + e);
                // Nothing was saved, so later taps must not find this path. Before the file is
                // named there is nothing to scan either.
                localVideoPath = null;
                if (outputFile == null) return null;
                Intent intentVideo = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(outputFile);
                intentVideo.setData(uri);
                sendBroadcast(intentVideo);
            }
            Intent intentVideo = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(outputFile);
            intentVideo.setData(uri);
            sendBroadcast(intentVideo);

            return null;
        }

        @SuppressLint("WrongConstant")
        protected void onDownloadComplete(String result) {
            progressDialog.dismiss();
            super.onPostExecute(result);
            // A failed transfer leaves no saved file to mark or share.
            if (localVideoPath == null) {
                // The failure toast is the only feedback; the download button keeps its clickable
                // state.
                Toast.makeText(VideoloadActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }

            downloadButton.setImageResource(R.drawable.ic_download_complete);
            downloadButton.setClickable(false);
            shareVideoToPackage(localVideoPath, "com.bsb.hike");
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadComplete(result);
        }
    }

    /**
     * Fallback for imgShareAction. It differs from the other share tasks only at the end, where
     * the saved file goes to shareVideo and its chooser instead of one fixed package.
     */
    @SuppressLint("StaticFieldLeak")
    private class ShareDownloadTask extends AsyncTask<String, String, String> {

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(VideoloadActivity.this, R.style.AppCompatAlertDialogStyle);
            progressDialog.setMessage("Preparing a Video...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            File outputFile = null;
            try {
                File file = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/Malyalam Video Status");
                file.mkdirs();
                URL url = new URL(videoUrl);
                outputFile = resolveVideoFile(file, videoName);
                localVideoPath = outputFile.getAbsolutePath();

                long startTime = System.currentTimeMillis();
                Log.d("VideoManager", "download begining");
                Log.d("VideoManager", "download url:" + url);
                Log.d("VideoManager", "downloaded file name:" + "abc");

                URLConnection ucon = null;
                //this is where the magic starts :)
                ucon = url.openConnection();

                //setting up conection streams
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);

                //bufferin
                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                int current = 0;
                while ((current = bis.read()) != -1) {

                    baf.append((byte) current);

                }

                FileOutputStream fos = new FileOutputStream(outputFile);
                fos.write(baf.toByteArray());
                fos.close();
                Log.d("VideoManager", "download ready in" + (System.currentTimeMillis() - startTime) / 1000 + " sec");
            } catch (IOException e) {
                Log.d("VideoManager", "Error: " + e);
                // Nothing was saved, so later taps must not find this path. Before the file is
                // named there is nothing to scan either.
                localVideoPath = null;
                if (outputFile == null) return null;
                Intent intentVideo = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(outputFile);
                intentVideo.setData(uri);
                sendBroadcast(intentVideo);
            }
            Intent intentVideo = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(outputFile);
            intentVideo.setData(uri);
            sendBroadcast(intentVideo);

            return null;
        }

        @SuppressLint("WrongConstant")
        protected void onDownloadComplete(String result) {
            progressDialog.dismiss();
            super.onPostExecute(result);
            // A failed transfer leaves no saved file to mark or share.
            if (localVideoPath == null) {
                Toast.makeText(VideoloadActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            downloadButton.setImageResource(R.drawable.ic_download_complete);
            downloadButton.setClickable(false);
            // shareVideo runs its own media scan before the chooser opens.
            shareVideo(localVideoPath);
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadComplete(result);
        }
    }


    /**
     * In landscape the first back press only forces portrait and keeps the screen open; the
     * orientation listener can release that lock later. In portrait it clears localVideoPath,
     * pauses the player and finishes.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            localVideoPath = null;
            videoView.pause();
            finish();
        }
    }



    /**
     * Builds dir/name.mp4 and rejects any name whose canonical path leaves dir. With dir
     * "/sdcard/X", the name "clip" yields "/sdcard/X/clip.mp4", while "../clip" resolves to
     * "/sdcard/clip.mp4", which lacks the "/sdcard/X/" prefix, so IOException is thrown. The
     * separator appended to base keeps a sibling such as "/sdcard/X2" from passing the prefix
     * test. A null name becomes "null.mp4" through string concatenation.
     */
    private static File resolveVideoFile(File dir, String name) throws IOException {
        File target = new File(dir, name + ".mp4");
        String base = dir.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid video name: " + name);
        }
        return target;
    }

    /**
     * Returns true when the PackageManager knows an application by that package name and false
     * when getApplicationInfo throws NameNotFoundException; the argument is a package name such as
     * those onClick passes.
     */
    private boolean isAppInstalled(String uri) {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        try {
            packageManager.getApplicationInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Only request code 123, the one initViews uses, reaches the first case; code 0 from
     * ensureStoragePermission goes to default.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                if (permissions.length == 1 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                } else {
                }
                break;
            default:
                break;
        }

    }

    /**
     * Feeds the horizontal related list. It shows at most 10 positions: position 0 is a
     * promoted-app slot filled from a network response, and the others are related videos that,
     * when tapped, replace this screen with a new VideoloadActivity for the chosen item. It works
     * directly on the outer activity's prelink, promoted, promotedPrelink, adStatus, adDialog and
     * videoView fields.
     */
    public class RelatedVideosAdapter extends RecyclerView.Adapter<RelatedVideosAdapter.ItemViewHolder> {
        /**
         * The Context passed in must be an Activity, because the constructor casts it and the
         * click handler calls startActivity, overridePendingTransition and finish on it.
         */
        final Activity activity;
        /**
         * The same list object onCreate shuffled; it is passed on as it stands to the next screen
         * when a video is tapped.
         */
        private ArrayList<VideoModel> videoList;


        RelatedVideosAdapter(Context context, ArrayList<VideoModel> videoModels) {
            this.activity = (Activity) context;
            this.videoList = videoModels;
        }

        /**
         * Fills a holder by its view type: type 1 gets the model at the same position and type 0
         * gets the promoted slot. Because position 0 is always the ad slot, the model at index 0
         * of videoList is never shown as a video; with 12 models, positions 1 to 9 show models 1
         * to 9.
         */
        public void bindItem(ItemViewHolder itemViewHolder, @SuppressLint("RecyclerView") final int position) {
            if (itemViewHolder.getItemViewType() == 1) {
                final VideoModel videoEntry = videoList.get(position);
                final VideoViewHolder videoViewHolder = (VideoViewHolder) itemViewHolder;
                // The title drops the first 11 and last 5 characters of the image path: a
                // 20-character path keeps characters 11 to 14. A path shorter than 16 characters
                // makes substring throw StringIndexOutOfBoundsException.
                videoViewHolder.titleText.setText(String.valueOf(videoEntry.getImgUrl().substring(11, videoEntry.getImgUrl().length() - 5)));
                String c = videoEntry.getImgUrl().replace(" ", "%20");
                final String name = String.valueOf(videoEntry.getImgUrl().substring(11, videoEntry.getImgUrl().length() - 5));
                // Splitting c into directory and file name and joining them again gives back c
                // unchanged, so the thumbnail address is prelink plus the space-encoded image
                // path.
                Picasso.with(activity).load(prelink + extractDirectory(c) + extractFileName(c)).into(videoViewHolder.thumbnailView);
                Log.d("langlang", extractDirectory(c) + extractFileName(c));


                videoViewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        // The tapped video opens after the ad dialog has shown for 2 seconds, with
                        // ads on or off; only the interstitial below depends on ad_status.
                        // The Handler is created inside onClick on the UI thread, so
                        // handleMessage runs there. That is where dismissing the dialog and
                        // starting an activity is allowed.
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                adDialog.dismiss();
                                // The new screen receives the tapped model, the whole list and the
                                // trimmed name, matching the three extras onCreate reads;
                                // finishing this activity keeps detail screens from stacking up
                                // one per tap.
                                Intent intent = new Intent(activity, VideoloadActivity.class);
                                intent.putExtra("array", videoList.get(position));
                                intent.putExtra("modelarray", videoList);
                                intent.putExtra("textname", name);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(-300, -300);
                                activity.finish();
                                // The interstitial type alternates through the static
                                // AdState.adShown flag: when it is false, showFbInterstitial runs
                                // and the flag becomes true; on the next tap showAdMobInterstitial
                                // runs and the flag becomes false again.
                                if (adStatus.equals("true")) {
                                    if (AdState.adShown) {

                                        MainAppAds.showAdMobInterstitial();
                                        AdState.adShown = false;

                                    } else if (!AdState.adShown) {

                                        MainAppAds.showFbInterstitial();
                                        AdState.adShown = true;

                                    }
                                }
                            }
                        };
                        adDialog = new LoadingAdDialog(VideoloadActivity.this, "Showing Ad");
                        adDialog.show();
                        Thread th = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(2000);
                                    handler.sendEmptyMessage(0);
                                } catch (Exception e) {
                                    Log.e("threadmessage", e.getMessage());
                                }
                            }
                        };
                        th.start();

                    }
                });


            }
            // The promoted slot is filled only when the promoted address is non-empty and
            // ConnectionChecker reports a network. The response must be a JSON object with a
            // "Data" array whose entries carry appImage, Application Name and Application Link for
            // the slot's image, title and click.
            if (itemViewHolder.getItemViewType() == 0) {
                final AdViewHolder adViewHolder = (AdViewHolder) itemViewHolder;

                if (!promoted.equals("")) {
                    try {
                        ConnectionChecker.getInstance().logMessage("URL", promoted);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        if (ConnectionChecker.getInstance().isNetworkAvailable(activity)) {

                            RequestHandler.getInstance().sendRequest(promoted, new ResponseCallback() {
                                @Override
                                public void onSuccess(int i, Header[] responseHeaders, String s) {
                                    try {
                                        ConnectionChecker.getInstance().logMessage("Res ", s);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }


                                    if (!s.equals("")) {
                                        try {
                                            JSONObject jsobj = new JSONObject(s);
                                            if (jsobj.has("Data")) {

                                                JSONArray array1 = jsobj.getJSONArray("Data");

                                                // Every entry writes to the same holder, so with
                                                // three entries the third one's title and link are
                                                // the ones left in place.
                                                for (int i2 = 0; i2 < array1.length(); i2++) {
                                                    final JSONObject jsonObject = array1.getJSONObject(i2);
                                                    Picasso.with(getApplicationContext()).load(promotedPrelink + jsonObject.getString("appImage").replace(" ", "%20")).placeholder(R.drawable.logo).into(adViewHolder.thumbnailView);
                                                    adViewHolder.titleText.setText(jsonObject.getString("Application Name"));
                                                    adViewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            try {
                                                                // An empty link opens nothing, but the tap still
                                                                // pauses the player.
                                                                if (!jsonObject.getString("Application Link").equals("")) {
                                                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("Application Link")));
                                                                    startActivity(browserIntent);

                                                                }
                                                                videoView.pause();
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                }

                                            }

                                        } catch (JSONException e) {
                                            // A body that is not valid JSON, or an entry without
                                            // one of those keys, ends the loop here with the slot
                                            // as far as it was filled.
                                            e.printStackTrace();
                                        }

                                    }
                                }

                                @Override
                                public void onFailure(byte[] bytes) {
                                }
                            });
                        }
                    } catch (Throwable e) {
                        // Any Throwable from the availability check or the request is printed and
                        // the slot left unfilled.
                        e.printStackTrace();
                    }

                }
            }
        }

        @Override
        public int getItemCount() {
            // Caps the list at 10 positions: 25 models give 10, 4 give 4 and an empty list gives
            // 0, in which case not even the promoted slot appears.
            if (videoList.size() >= 10) {
                return 10;
            } else {
                return videoList.size();
            }
        }


        /**
         * Type 0 inflates the promoted layout and type 1 the video layout; getItemViewType returns
         * only these two, so the null branch is not reached from it.
         */
        public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return new AdViewHolder(LayoutInflater.from(activity).inflate(R.layout.relatedadlayout, parent, false));
                case 1:
                    return new VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_grid_video, parent, false));
                default:
                    return null;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the promoted slot.
            switch (position) {
                case 0:
                    return 0;
                default:
                    return 1;
            }
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // bindItem chooses what to fill from the holder's view type, not from the position
            // alone.
            bindItem(holder, position);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        /**
         * Holds the three views of a related-video row: title, thumbnail and the clickable layout
         * that bindItem wires to open the video.
         */
        class VideoViewHolder extends ItemViewHolder {
            final TextView titleText;
            final ImageView thumbnailView;
            final LinearLayout clickLayout;

            VideoViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.txtVideoTitle);
                thumbnailView = itemView.findViewById(R.id.imgThumbVideo);
                clickLayout = itemView.findViewById(R.id.layoutItemClicked);
            }
        }

        /**
         * Holds the same three roles for the promoted slot, found under the ad layout's ids.
         */
        class AdViewHolder extends ItemViewHolder {
            final TextView titleText;
            final ImageView thumbnailView;
            final LinearLayout clickLayout;

            AdViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.txtAdTitle);
                thumbnailView = itemView.findViewById(R.id.imgThumbAd);
                clickLayout = itemView.findViewById(R.id.adlayoutItemClicked);
            }
        }

        /**
         * Common base type so onCreateViewHolder and onBindViewHolder can handle both kinds of
         * row.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            ItemViewHolder(View itemView) {
                super(itemView);

            }
        }

        /**
         * Returns the text after the last '/', or the whole string when there is none, since
         * lastIndexOf then gives -1 and substring(0) follows. A null argument throws
         * NullPointerException inside the try, and the empty string is returned.
         */
        String extractFileName(String fullPath) {
            String fileName = "";
            try {
                int pos = fullPath.lastIndexOf('/');
                fileName = fullPath.substring(pos + 1);
            } catch (Exception e) {

            }
            return fileName;
        }

        /**
         * Returns the text up to and including the last '/', or the empty string when there is
         * none; for "a/b/c.jpg" it gives "a/b/", and extractFileName gives "c.jpg".
         */
        String extractDirectory(String fullPath) {
            String dirPath = "";
            try {
                int pos = fullPath.lastIndexOf('/');
                dirPath = fullPath.substring(0, pos + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dirPath;
        }
    }

    /**
     * The layoutHeaderContainer view, bound in initViews and resized by onConfigurationChanged
     * between a width-based height in portrait and full parent size in landscape.
     */
    private View headerContainer;

}
