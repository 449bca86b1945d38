/*
 * Shows a paged, endless list of videos fetched as JSON from a URL built from the "Video"
 * preference plus "malayalam", with native ads placed among the rows. onCreateView wraps
 * VideoAdapter in FBNativeAdAdapter, wires the click, scroll-to-top and load-more listeners, then
 * requests the first page through loadPage. Each response appends parsed VideoModel entries to
 * items, which the fragment shares with the adapter, and updates the paging counters that
 * onLoadMore reads to decide whether another page exists. A tap opens VideoloadActivity with the
 * chosen entry and the whole list, and every second tap may also show an interstitial.
 */
package free.Malyalamvideostatus.fragment;

import cz.msebera.android.httpclient.Header;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;

import free.Malyalamvideostatus.Activity.VideoloadActivity;
import free.Malyalamvideostatus.RecyclerItemClickListener;
import free.Malyalamvideostatus.adapter.VideoAdapter;
import free.Malyalamvideostatus.model.VideoModel;
import free.Malyalamvideostatus.support.ConnectionChecker;
import free.Malyalamvideostatus.support.EndlessScrollListener;
import free.Malyalamvideostatus.support.MainAppAds;
import free.Malyalamvideostatus.support.RequestHandler;
import free.Malyalamvideostatus.support.ResponseCallback;
import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;
import me.timos.thuanle.fbnativeadadapter.FBNativeAdAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("WrongConstant")
public class LyricalFragment extends Fragment {
    /**
     * The paging counters come from the last response. Starting at 0 makes the more-pages test 0 >
     * 0 false, so load-more sends nothing before the first page arrives. clickCount counts opened
     * videos for the interstitial schedule.
     */
    private int recordsPerPage, currentPage, totalRecords, clickCount;
    private RelativeLayout loaderLayout, screenLoader;
    private Button retryButton;
    /**
     * baseUrl is the list endpoint without a page number. currentUrl is the last requested URL,
     * which the retry button sends again.
     */
    private String baseUrl, currentUrl, adStatus;
    private LinearLayoutManager layoutManager;
    private VideoAdapter videoAdapter;
    /**
     * Shared with VideoAdapter. A null entry is the loading row at the end of the list.
     */
    private final ArrayList<VideoModel> items;
    /**
     * Chooses the next interstitial source: false means FB next, true means AdMob next.
     */
    private boolean adShown;
    private LottieAnimationView homeAnimation;

    public LyricalFragment() {
        recordsPerPage = 0;
        items = new ArrayList<>();
        currentPage = 0;
        totalRecords = 0;
        clickCount = 0;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_lyrical, container, false);

        // With no network, the dialog's only button finishes every activity in the task, and the
        // dialog cannot be cancelled any other way. If showing it fails, the error is logged and
        // setup continues.
        if (!isNetworkAvailable()) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("Network Unavailable!");
                builder.setMessage("Internet is not available, Cross check your internet connectivity and try again");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finishAffinity();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            } catch (Exception ex) {
                Log.d("main", "Show Dialog: " + ex.getMessage());
            }
        }
        this.retryButton = view.findViewById(R.id.tryagain);
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        this.adStatus = sharedPreferences.getString("ad_status", "");
        // The first request uses baseUrl without a page parameter; later pages add "?page=N".
        this.currentUrl = (this.baseUrl = sharedPreferences.getString("Video", "") + "malayalam");
        this.screenLoader = view.findViewById(R.id.rel_screen_loder);
        final RecyclerView recyclerView = view.findViewById(R.id.popular_recycler_view);
        recyclerView.setHasFixedSize(false);
        this.layoutManager = new LinearLayoutManager(this.getActivity());
        recyclerView.setLayoutManager(this.layoutManager);
        this.videoAdapter = new VideoAdapter(this.getActivity(), this.items);
        // The wrapper puts ad rows among the video rows, so list positions no longer match items
        // indexes. isAdPosition and the index formula in the click handler convert between them.
        final RecyclerView.Adapter wrappedAdapter = FBNativeAdAdapter.Builder.with(this.getString(R.string.fb_nativ), this.videoAdapter).build();
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this.getActivity(), new RecyclerItemClickListener.OnItemClickCallback() {
            public void onItemClick(final View view, final int position) {
                // The loading row at the end of the list is a null entry and opens nothing.
                if (!LyricalFragment.this.isAdPosition(position) && LyricalFragment.this.items.get(position - (position + 1) / 9) != null) {
                    LyricalFragment.this.clickCount++;
                    final Intent intent = new Intent(LyricalFragment.this.getActivity(), VideoloadActivity.class);
                    // Map the list position to the data index, skipping the ad rows before it
                    final int index = position - (position + 1) / 9;
                    // For position 10, one ad row (8) comes before it, so index = 10 - 11 / 9 = 9.
                    intent.putExtra("array", LyricalFragment.this.items.get(index));
                    // The whole list is passed along, including a trailing null row if a page is
                    // loading.
                    intent.putExtra("modelarray", LyricalFragment.this.items);
                    // Builds the title the same way the adapter does, dropping the first 11 and
                    // last 5 characters of the thumbnail path.
                    intent.putExtra("textname", String.valueOf(LyricalFragment.this.items.get(index).getImgUrl().substring(11, LyricalFragment.this.items.get(index).getImgUrl().length() - 5)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LyricalFragment.this.getActivity().startActivity(intent);
                    // Interstitials show only when ad_status is "true" and on even clicks, and the
                    // two sources alternate. Since adShown starts false, click 2 shows FB and sets
                    // adShown true, then click 4 shows AdMob and sets it false.
                    if (LyricalFragment.this.adStatus.equals("true") && LyricalFragment.this.clickCount % 2 == 0) {
                        if (LyricalFragment.this.adShown) {
                            MainAppAds.showAdMobInterstitial();
                            LyricalFragment.this.adShown = false;
                        } else if (!LyricalFragment.this.adShown) {
                            MainAppAds.showFbInterstitial();
                            LyricalFragment.this.adShown = true;
                        }
                    }
                }
            }
        }));
        homeAnimation = view.findViewById(R.id.homelottie);
        homeAnimation.setVisibility(View.GONE);
        if (!this.isNetworkAvailable()) {
            this.items.clear();
            this.videoAdapter.notifyDataSetChanged();
        }
        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this.getActivity()) {
            // SNAP_TO_START makes a tap on the animation scroll row 0 to the top; the
            // animation is hidden as soon as the scroll asks for this.
            protected int getVerticalSnapPreference() {
                LyricalFragment.this.homeAnimation.setVisibility(View.GONE);
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        // Tapping the animation scrolls the list back to its first row.
        this.homeAnimation.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                smoothScroller.setTargetPosition(0);
                LyricalFragment.this.layoutManager.startSmoothScroll(smoothScroller);
            }
        });
        recyclerView.setOnScrollListener(new EndlessScrollListener(this.layoutManager) {
            @Override
            public void onLoadMore(final int n) {
                if (LyricalFragment.this.isNetworkAvailable()) {
                    // A page is requested only while more records remain. With 10 per page and 35
                    // in total, after page 2 the test is 35 > 20, so "?page=3" is sent. After page
                    // 4 it is 35 > 40, so nothing more loads.
                    if (LyricalFragment.this.totalRecords > LyricalFragment.this.recordsPerPage * LyricalFragment.this.currentPage) {
                        LyricalFragment.this.currentUrl = LyricalFragment.this.baseUrl + "?page=" + (LyricalFragment.this.currentPage + 1);
                        LyricalFragment.this.loadPage(LyricalFragment.this.currentUrl);
                    }
                } else {
                    Toast.makeText(LyricalFragment.this.getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPositionChanged(final int n) {
                // The animation is shown when the listener reports 3 or more and hidden below
                // that.
                if (n >= 3) {
                    LyricalFragment.this.homeAnimation.setVisibility(View.VISIBLE);
                } else {
                    LyricalFragment.this.homeAnimation.setVisibility(View.GONE);
                }
            }
        });
        // Emptying the list first makes loadPage show the full-screen loader instead of adding a
        // trailing null row.
        this.items.clear();
        this.videoAdapter.notifyDataSetChanged();
        this.loadPage(this.currentUrl);

        return view;
    }

    // Every ninth row of the wrapped adapter is a native ad
    private boolean isAdPosition(final int n) {
        // For n = 8, (8 + 1) % 9 == 0, so position 8 is an ad. Positions 17, 26 and so on follow.
        return (n + 1) % 9 == 0;
    }

    private void loadPage(final String s) {
        // An empty URL sends no request.
        if (!s.equals("")) {
            try {
                // A failure to log is printed and does not stop the request.
                ConnectionChecker.getInstance().logMessage("VideoLyricalFragment", s);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            try {
                // When offline, nothing is sent and no loading marker is added, so there is
                // nothing to undo.
                if (ConnectionChecker.getInstance().isNetworkAvailable(this.getActivity())) {
                    // Each request adds one marker: the screen loader for an empty list, otherwise
                    // a trailing null row. onSuccess and onFailure undo it with the same size
                    // test, so items must not change between send and response.
                    if (this.items.size() == 0) {
                        this.loaderLayout = this.screenLoader;
                        this.loaderLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.items.add(null);
                        this.videoAdapter.notifyDataSetChanged();
                    }
                    RequestHandler.getInstance().sendRequest(s, new ResponseCallback() {
                        @Override
                        public void onSuccess(final int n, final Header[] array, final String s) {
                            // Removes the marker loadPage added: it hides the screen loader for an
                            // empty list, otherwise it drops the trailing null row.
                            if (LyricalFragment.this.items.size() == 0) {
                                LyricalFragment.this.loaderLayout = LyricalFragment.this.screenLoader;
                                LyricalFragment.this.loaderLayout.setVisibility(View.GONE);
                            } else {
                                LyricalFragment.this.items.remove(LyricalFragment.this.items.size() - 1);
                                LyricalFragment.this.videoAdapter.notifyDataSetChanged();
                            }
                            // An empty body leaves the list and counters unchanged.
                            if (!s.equals("")) {
                                try {
                                    final JSONObject jsonObject = new JSONObject(s);
                                    // A missing counter key throws JSONException, which skips the
                                    // rest of this response, including its entries.
                                    LyricalFragment.this.currentPage = Integer.parseInt(jsonObject.getString("Current Page"));
                                    LyricalFragment.this.totalRecords = Integer.parseInt(jsonObject.getString("Total Records"));
                                    LyricalFragment.this.recordsPerPage = Integer.parseInt(jsonObject.getString("Records/page"));
                                    // Without "Data" the counters are still updated, but no
                                    // entries are added.
                                    if (jsonObject.has("Data")) {
                                        JSONArray jsonArray = new JSONArray();
                                        if (jsonObject.has("Data")) {
                                            jsonArray = jsonObject.getJSONArray("Data");
                                        }
                                        final ArrayList<VideoModel> list = new ArrayList<VideoModel>();
                                        for (int i = 0; i < jsonArray.length(); ++i) {
                                            final VideoModel videoModel = new VideoModel();
                                            final JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                            // Missing fields stay empty. "Video" is stored as the
                                            // name, and "Thumbnail" becomes imgUrl, which the
                                            // adapter uses for both the image and the title.
                                            String id = "";
                                            String imgUrl = "";
                                            String videoLink = "";
                                            if (jsonObject2.has("vimageID")) {
                                                id = jsonObject2.getString("vimageID");
                                            }
                                            if (jsonObject2.has("Video")) {
                                                videoLink = jsonObject2.getString("Video");
                                            }
                                            if (jsonObject2.has("Thumbnail")) {
                                                imgUrl = jsonObject2.getString("Thumbnail");
                                            }
                                            videoModel.setId(id);
                                            videoModel.setName(videoLink);
                                            videoModel.setImgUrl(imgUrl);
                                            list.add(videoModel);
                                        }
                                        // Entries are appended only after the whole array is
                                        // parsed, so an error partway through adds none of this
                                        // page.
                                        LyricalFragment.this.items.addAll(list);
                                        LyricalFragment.this.videoAdapter.notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(final byte[] array) {
                            // Undoes the request's marker as onSuccess does. Any failure, with or
                            // without a body, shows the retry button, and retry asks for the failed
                            // page again.
                            if (LyricalFragment.this.items.size() == 0) {
                                // loadPage set loaderLayout to the screen loader before sending,
                                // so it is not null here for an empty list.
                                LyricalFragment.this.loaderLayout.setVisibility(View.GONE);
                            } else {
                                LyricalFragment.this.items.remove(LyricalFragment.this.items.size() - 1);
                                LyricalFragment.this.videoAdapter.notifyDataSetChanged();
                            }
                            LyricalFragment.this.retryButton.setVisibility(View.VISIBLE);
                            // Each failure installs a new listener that replaces the previous one.
                            // Its request adds a fresh marker.
                            LyricalFragment.this.retryButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(final View view) {
                                    LyricalFragment.this.retryButton.setVisibility(View.GONE);
                                    LyricalFragment.this.loadPage(LyricalFragment.this.currentUrl);
                                }
                            });
                        }
                    });
                }
            } catch (Throwable t2) {
                t2.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Redraws the rows from the shared list whenever the screen returns.
        videoAdapter.notifyDataSetChanged();
        super.onResume();
    }

    private boolean isNetworkAvailable() {
        // Any active network counts as available.
        return ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }


}
