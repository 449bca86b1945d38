/*
 * Searches a remote video list as the user types in an action-bar text field, and shows the
 * results in a paged RecyclerView. onCreate loads results for the stored prefix alone. Each edit
 * cancels the pending timer, and afterTextChanged schedules a new one that clears the list, builds
 * a new query from the prefix plus the encoded text, and calls loadVideos. loadVideos shows either
 * the full-screen loader or a null loading row, then sends the request; its callbacks remove that
 * marker and append the parsed VideoModel items. The fields videos, currentPage, pageSize,
 * totalRecords and requestCount are shared by the search, the load-more listener and the
 * callbacks.
 */
package free.Malyalamvideostatus.Activity;

import cz.msebera.android.httpclient.Header;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import free.Malyalamvideostatus.adapter.VideoListAdapter;
import free.Malyalamvideostatus.model.VideoModel;
import free.Malyalamvideostatus.support.ConnectionChecker;
import free.Malyalamvideostatus.support.LoadMoreScrollListener;
import free.Malyalamvideostatus.support.RequestHandler;
import free.Malyalamvideostatus.support.ResponseCallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "ConstantConditions"})
public class SearchVideoActivity extends AppCompatActivity {
    // Full-screen loader, used only while the list is empty and a request is pending.
    private RelativeLayout loaderLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private VideoListAdapter adapter;
    // Query URL start read from preferences; the encoded search text and the page parameter are
    // appended to it.
    private String searchPrefix;
    // Delayed search task; a new one is created on each edit and cancelled on the next change or
    // in onDestroy.
    private Timer searchTimer;
    private String searchQuery = "";
    // Backing list, shared by reference with the adapter. A null element stands for the loading
    // row and is removed before new items are appended.
    private ArrayList<VideoModel> videos = new ArrayList<>();
    // Paging state from the last response. For example, with 45 records at 20 per page, page 3 is
    // requested after page 2 (45 > 40), and nothing more after page 3 (45 ≤ 60).
    private int currentPage = 0, pageSize = 0, totalRecords = 0;
    // Set to loaderLayout whenever the full-screen loader is shown or hidden; onFailure hides it
    // through this field.
    private RelativeLayout currentLoader;
    // Kept so the load-more listener created for each search can watch the same layout manager.
    private LinearLayoutManager layoutManager;
    // Counts the requests sent, so that only the answer to the latest one is used.
    private int requestCount = 0;

    @SuppressWarnings({"ConstantConditions", "deprecation"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        loaderLayout = (RelativeLayout) findViewById(R.id.rel_screen_loder);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        View v = inflater.inflate(R.layout.seach_layout, null);
        actionBar.setCustomView(v);

        layoutManager = new LinearLayoutManager(this);
        // The key defaults to an empty string, and loadVideos ignores an empty URL, so the first
        // load does nothing when no prefix is stored.
        searchPrefix = getSharedPreferences("MyPref", MODE_PRIVATE).getString("Search", "");
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        // The list is cleared before loadVideos so that the empty-list branch runs. That branch
        // uses only loaderLayout and not the adapter, which is assigned two lines later.
        videos.clear();
        searchQuery = searchPrefix;
        loadVideos(searchQuery);
        adapter = new VideoListAdapter(SearchVideoActivity.this, videos);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The field lives in the custom view inflated above. No load-more listener is set here, so
        // paging starts only after a typed search installs one.
        EditText searchText = (EditText) actionBar.getCustomView().findViewById(R.id.edittext);
        searchText.addTextChangedListener(searchWatcher);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The action bar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each keystroke cancels the pending search, so only a pause in typing lets a search
            // start.
            if (searchTimer != null) {
                searchTimer.cancel();
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Start the search only once typing has paused
            searchTimer = new Timer();
            // The task runs on the Timer thread 1500 ms after the last edit. It shows the progress
            // bar, sleeps two seconds on that thread, then runs the search on the UI thread, so a
            // search starts about 3.5 s after typing stops.
            searchTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(true);
                        }
                    });
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(false);
                            // Clearing first sends loadVideos down the full-screen-loader path. A
                            // new adapter replaces the one holding the previous results. The typed
                            // text is encoded as one query value.
                            videos.clear();
                            searchQuery = searchPrefix + Uri.encode(s.toString());
                            loadVideos(searchQuery);
                            adapter = new VideoListAdapter(SearchVideoActivity.this, videos);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            // Each search replaces the previous scroll listener, so only one
                            // load-more listener is active.
                            recyclerView.setOnScrollListener(new LoadMoreScrollListener(layoutManager) {
                                @Override
                                public void onLoadMore(int page) {
                                    // Without a network, no page is requested and only a toast is
                                    // shown.
                                    if (isNetworkAvailable()) {
                                        if (totalRecords > pageSize * currentPage) {
                                            // The page parameter replaces the previous one, so
                                            // page 3 asks for "...&currentpage=3".
                                            searchQuery = searchQuery.split("&currentpage=")[0] + "&currentpage=" + (currentPage + 1);
                                            loadVideos(searchQuery);
                                        }
                                    } else {
                                        Toast.makeText(SearchVideoActivity.this, "No Network Present!!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                }
            }, 1500);
        }
    };

    @SuppressLint("WrongConstant")
    private void showProgress(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    // Treats the network as available whenever getActiveNetworkInfo returns a non-null value.
    @SuppressLint("WrongConstant")
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    // Sends one request for url and appends the results to videos. An empty url does nothing at
    // all.
    @SuppressLint("WrongConstant")
    private void loadVideos(final String url) {
        if (!url.equals("")) {
            try {
                // A logging failure is caught separately so that it cannot stop the request below.
                ConnectionChecker.getInstance().logMessage("SearchVideoActivity", url);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            try {
                // When no network is reported, no loader or row is shown and no request is sent.
                if (ConnectionChecker.getInstance().isNetworkAvailable(SearchVideoActivity.this)) {
                    if (videos.size() == 0) {
                        currentLoader = loaderLayout;
                        currentLoader.setVisibility(View.VISIBLE);
                    } else {
                        // A null entry shows the loading row at the end of the list
                        videos.add(null);
                        adapter.notifyDataSetChanged();
                    }

                    // Pre-increment gives this request the newest number. Any later call,
                    // including a load-more page, makes this request stale.
                    final int request = ++requestCount;
                    RequestHandler.getInstance().sendRequest(url, new ResponseCallback() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String content) {
                            // The answer to an earlier search, edited since, is dropped.
                            if (request != requestCount) return;
                            // The marker to remove is chosen from the current list size. An empty
                            // list means the full-screen loader was used; otherwise the last
                            // element is the null loading row added before the request.
                            if (videos.size() == 0) {
                                currentLoader = loaderLayout;
                                currentLoader.setVisibility(View.GONE);
                            } else {
                                videos.remove(videos.size() - 1);
                                adapter.notifyDataSetChanged();
                            }
                            // An empty body leaves the list unchanged and the progress bar as it
                            // was.
                            if (!content.equals("")) {
                                progressBar.setVisibility(View.INVISIBLE);
                                try {
                                    JSONObject jsonObjectResponse = new JSONObject(content);
                                    // The three counters come as strings and are parsed before the
                                    // items are read, so the load-more check sees this page's
                                    // values.
                                    currentPage = Integer.parseInt(jsonObjectResponse.getString("Current Page"));
                                    totalRecords = Integer.parseInt(jsonObjectResponse.getString("Total Records"));
                                    pageSize = Integer.parseInt(jsonObjectResponse.getString("Records/page"));
                                    if (jsonObjectResponse.has("Data")) {
                                        JSONArray array = new JSONArray();
                                        if (jsonObjectResponse.has("Data"))
                                            array = jsonObjectResponse.getJSONArray("Data");
                                        ArrayList<VideoModel> tempCategories = new ArrayList<>();
                                        // Each Data entry becomes one VideoModel; a missing key
                                        // leaves that property as an empty string. The adapters
                                        // derive the title from imgUrl.
                                        for (int i = 0; i < array.length(); i++) {
                                            VideoModel model = new VideoModel();
                                            JSONObject object = array.getJSONObject(i);
                                            String id = "", name = "", imgUrl = "";
                                            if (object.has("vimageID"))
                                                id = object.getString("vimageID");
                                            if (object.has("valbumImage"))
                                                name = object.getString("valbumImage");
                                            if (object.has("videoThumb"))
                                                imgUrl = object.getString("videoThumb");

                                            model.setId(id);
                                            model.setName(name);
                                            model.setImgUrl(imgUrl);
                                            tempCategories.add(model);
                                        }

                                        videos.addAll(tempCategories);
                                        adapter.notifyDataSetChanged();
                                        // The no-result view is updated only when the response has
                                        // a Data key; an empty Data array on an empty list shows
                                        // it.
                                        if (videos.isEmpty()) {
                                            findViewById(R.id.noresult).setVisibility(View.VISIBLE);
                                            Toast.makeText(SearchVideoActivity.this, "No Record found Modified your Search Criteria", Toast.LENGTH_SHORT).show();
                                        } else {
                                            findViewById(R.id.noresult).setVisibility(View.GONE);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onFailure(byte[] content) {
                            // Undoes the request's marker as onSuccess does.
                            if (request != requestCount) return;
                            if (videos.size() == 0) {
                                currentLoader.setVisibility(View.GONE);
                            } else {
                                videos.remove(videos.size() - 1);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
    }

    @Override
    public void onResume() {
        // Redraws the rows when the screen returns to the foreground.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A search still waiting for its delay would otherwise start on this finished screen.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroy();
    }
}
