/*
 * Shows a paged, endlessly scrolling list of trending videos with native ads between the rows, and
 * opens the video screen when a video row is tapped. onCreateView reads the ad switch and endpoint
 * prefix from the "MyPref" preferences, sets up the list, tap handling, paging and a scroll-to-top
 * button, then requests the first page through loadVideos. loadVideos marks the load with a
 * full-screen loader or a trailing null row and sends the request. Its callback removes that
 * marker, saves the server's paging counters and appends the parsed videos. Later pages are
 * requested from those counters as the user scrolls, and a failure offers a retry of currentUrl.
 */
package free.Malyalamvideostatus.fragment;

import cz.msebera.android.httpclient.Header;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import me.timos.thuanle.fbnativeadadapter.FBNativeAdAdapter;

import com.airbnb.lottie.LottieAnimationView;

import free.Malyalamvideostatus.Activity.VideoloadActivity;
import free.Malyalamvideostatus.RecyclerItemClickListener;
import free.Malyalamvideostatus.adapter.SearchResultAdapter;
import free.Malyalamvideostatus.model.VideoModel;
import free.Malyalamvideostatus.support.ConnectionChecker;
import free.Malyalamvideostatus.support.EndlessScrollListener;
import free.Malyalamvideostatus.support.MainAppAds;
import free.Malyalamvideostatus.support.RequestHandler;
import free.Malyalamvideostatus.support.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;

import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State sits in fields because the tap, scroll and network callbacks built in onCreateView keep
 * reading and changing it after that method returns.
 */
@SuppressLint("WrongConstant")
public class TrendingVideosFragment extends Fragment {
    /**
     * baseUrl is the unpaged endpoint; currentUrl holds the last URL requested, which the retry
     * button loads again.
     */
    private String baseUrl, currentUrl;
    private LottieAnimationView homeLottieView;
    /**
     * loaderLayout is the full-screen loader; currentLoader refers to it around a first-page
     * request so the callbacks can hide it.
     */
    private RelativeLayout loaderLayout, currentLoader;
    private LinearLayoutManager layoutManager;
    private Button tryAgainButton;
    private boolean isLoading = false;
    private SearchResultAdapter adapter;
    private int recordsPerPage = 0;
    /**
     * Shared with the wrapped adapter; during a later-page load its last entry is null, so code
     * reading it must handle null.
     */
    private final ArrayList<VideoModel> videoList = new ArrayList<>();
    /**
     * Paging counters taken from each successful response; starting at 0 they block any further
     * page until the first response is in.
     */
    private int currentPage = 0, totalRecords = 0;
    /**
     * Last interstitial kind shown: false, the default, means the Facebook ad comes next, true
     * means the AdMob ad.
     */
    private boolean adShown;
    private String adStatus;
    /**
     * Number of taps that opened a video; ads only come on even counts.
     */
    private int clickCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View fragView = inflater.inflate(R.layout.fragment_special, container, false);


        // Ads only run when ad_status equals "true"; a missing key yields "" and disables them.
        // The same preferences give the endpoint prefix, to which "malayalamtrending" is appended.
        SharedPreferences pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        adStatus = pref.getString("ad_status", "");
        baseUrl = pref.getString("Video", "") + "malayalamtrending";
        currentUrl = baseUrl;

        loaderLayout = (RelativeLayout) fragView.findViewById(R.id.rel_screen_loder);


        tryAgainButton = (Button) fragView.findViewById(R.id.tryagain);


        final RecyclerView recyclerView = (RecyclerView) fragView.findViewById(R.id.popular_recycler_view);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SearchResultAdapter(getActivity(), videoList);

        // Wrapping in the native-ad adapter, built with the ad unit id from resources, means
        // RecyclerView positions count ad rows too.
        recyclerView.setAdapter(FBNativeAdAdapter.Builder.with(getString(R.string.fb_nativ), adapter).build());

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // The loading row at the end of the list is a null entry and opens nothing.
                if (!isAdSlot(position) && videoList.get(position - ((position + 1) / 9)) != null) {

                    // Mapping example: positions 0 to 7 are videos 0 to 7, 8 is an ad, 9 gives 9 -
                    // 10/9 = 8, and 18 gives 18 - 19/9 = 16.
                    clickCount++;

                    Intent intent = new Intent(getActivity(), VideoloadActivity.class);
                    // Map the adapter position to the list index, skipping the ad rows before it
                    intent.putExtra("array", (Serializable) videoList.get(position - ((position + 1) / 9)));
                    // The full loaded list is passed as "modelarray", so the video screen receives
                    // every item and not just the tapped one.
                    intent.putExtra("modelarray", videoList);
                    // The title is the image URL minus its first 11 and last 5 characters; a
                    // 30-character URL gives characters 11 to 24, and a URL under 16 characters
                    // makes substring throw.
                    intent.putExtra("textname", String.valueOf(videoList.get(position - ((position + 1) / 9)).getImgUrl().substring(
                            11, videoList.get(position - ((position + 1) / 9)).getImgUrl().length() - 5)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // With ads enabled and adShown starting false, clicks 2, 4 and 6 show the
                    // Facebook, AdMob and Facebook interstitials.
                    getActivity().startActivity(intent);
                    // Every second click shows an ad, alternating between the two kinds
                    if (adStatus.equals("true"))
                        if (clickCount % 2 == 0)
                            if (adShown) {
                                MainAppAds.showAdMobInterstitial();
                                adShown = false;
                            } else if (!adShown) {
                                MainAppAds.showFbInterstitial();
                                adShown = true;
                            }


                }
            }
        }));


        homeLottieView = (LottieAnimationView) fragView.findViewById(R.id.homelottie);

        // Hidden at first; only the scroll listener shows it, once the list has moved down.
        homeLottieView.setVisibility(View.GONE);

        if (!isNetworkAvailable()) {
            videoList.clear();
            adapter.notifyDataSetChanged();
        }
        // Scroll-to-top scroller: SNAP_TO_START puts row 0 at the top, and the snap-preference
        // call also hides the button during the scroll.
        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                homeLottieView.setVisibility(View.GONE);
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        homeLottieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smoothScroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(smoothScroller);
            }
        });

        // Handles paging and the scroll-to-top button; the page argument of onLoadMore is ignored.
        recyclerView.setOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {


                if (isNetworkAvailable()) {
                    // Asks for currentPage + 1 from the last response. Example: totalRecords 45,
                    // recordsPerPage 20, currentPage 2 gives 45 > 40, so "?page=3" loads; then 45
                    // > 60 fails and no more pages are asked for.
                    if (totalRecords > (recordsPerPage * currentPage)) {
                        // Set before the request so a retry after failure reloads this same page.
                        currentUrl = baseUrl + "?page=" + (currentPage + 1);
                        loadVideos(currentUrl);
                    }
                } else
                    Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPositionChanged(int firstVisibleItemPosition) {
                // Visible once the first visible row index reaches 3, hidden above that.
                if (firstVisibleItemPosition >= 3) {
                    homeLottieView.setVisibility(View.VISIBLE);
                } else {
                    homeLottieView.setVisibility(View.GONE);
                }

            }

        });
        // The list is empty when the first page is requested, so loadVideos uses the full-screen
        // loader and adds no placeholder row.
        videoList.clear();
        loadVideos(currentUrl);
        adapter.notifyDataSetChanged();

        return fragView;
    }

    // Every ninth row of the adapter is a native ad
    private boolean isAdSlot(int position) {
        // Holds for positions 8, 17, 26 and so on.
        if ((position + 1) % 9 == 0)
            return true;
        else
            return false;
    }


    /**
     * Fetches one page and appends its videos; an empty URL is skipped. The logging call has its
     * own try so its failure cannot block the request, and the outer try catches anything thrown
     * while starting it.
     */
    private void loadVideos(String url) {

        if (!url.equals("")) {
            try {
                ConnectionChecker.getInstance().logMessage("VideoTrendingFragment", url);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                if (ConnectionChecker.getInstance().isNetworkAvailable(getActivity())) {
                    // Empty list means first page, marked by the full-screen loader; otherwise a
                    // null row goes on the end and is later removed by either callback as the last
                    // element.
                    if (videoList.size() == 0) {
                        currentLoader = loaderLayout;
                        currentLoader.setVisibility(View.VISIBLE);
                    } else if (!isLoading) {
                        // Placeholder row shown while the next page loads
                        videoList.add(null);
                    }
                    // The redraw runs after both branches, so it happens for the first page as
                    // well as after a placeholder is added.
                    adapter.notifyDataSetChanged();

                    RequestHandler.getInstance().sendRequest(url, new ResponseCallback() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {

                            // The marker has to be removed before new items are appended, else the
                            // null row would end up inside the list.
                            if (videoList.size() == 0) {
                                isLoading = false;
                                currentLoader = loaderLayout;
                                currentLoader.setVisibility(View.GONE);
                            } else {
                                videoList.remove(videoList.size() - 1);
                                adapter.notifyDataSetChanged();
                            }

                            // An empty body changes neither the list nor the paging counters.
                            if (!responseString.equals("")) {
                                try {
                                    JSONObject jObject = new JSONObject(responseString);
                                    // Counters come as strings and are parsed before Data is
                                    // checked, so the next onLoadMore uses the new page number
                                    // even if Data is missing.
                                    currentPage = Integer.parseInt(jObject.getString("Current Page"));
                                    totalRecords = Integer.parseInt(jObject.getString("Total Records"));
                                    recordsPerPage = Integer.parseInt(jObject.getString("Records/page"));

                                    ArrayList<VideoModel> tempModelArray = new ArrayList<>();
                                    JSONArray videos = new JSONArray();
                                    // Without "Data", nothing is appended.
                                    if (jObject.has("Data"))
                                        videos = jObject.getJSONArray("Data");

                                    if (jObject.has("Data")) {
                                        for (int i = 0; i < videos.length(); i++) {

                                            VideoModel model = new VideoModel();
                                            JSONObject videoObject = videos.getJSONObject(i);
                                            // Absent keys leave a field as an empty string, so
                                            // each Data entry becomes exactly one model.
                                            String imgid = "", name = "", url = "";
                                            if (videoObject.has("vimageID"))
                                                imgid = videoObject.getString("vimageID");
                                            if (videoObject.has("Video"))
                                                name = videoObject.getString("Video");
                                            if (videoObject.has("Thumbnail"))
                                                url = videoObject.getString("Thumbnail");
                                            model.setId(imgid);
                                            model.setName(name);
                                            model.setImgUrl(url);
                                            tempModelArray.add(model);

                                        }
                                        // The page is collected first, then appended with a single
                                        // redraw.
                                        videoList.addAll(tempModelArray);
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(byte[] errorResponse) {

                            // Undoes the request's marker as onSuccess does. Any failure, with or
                            // without a response body, shows the retry button, and retry reloads the
                            // page that failed.
                            if (videoList.size() == 0) {
                                currentLoader.setVisibility(View.GONE);
                            } else {
                                videoList.remove(videoList.size() - 1);
                                adapter.notifyDataSetChanged();
                            }
                            tryAgainButton.setVisibility(View.VISIBLE);
                            // Each failure sets a fresh click listener in place of the previous
                            // one.
                            tryAgainButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tryAgainButton.setVisibility(View.GONE);
                                    loadVideos(currentUrl);
                                }
                            });
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True whenever the system reports an active network, whether or not it is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

}
