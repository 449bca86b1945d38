/*
 * Requests permissions, reads an API URL from the "MyPref" preferences and, when the network is
 * up, fetches a JSON feed with Volley. One random entry of the feed's "Data" array supplies three
 * links, which are saved back to the same preferences under "Video", "Search" and "Prelink". Only
 * after that save does the response listener build the four-page ViewPager and tab icons, so the
 * tabs stay empty when the request fails or "Data" is absent. With no network, a non-cancelable
 * dialog offers only closing the app. The options menu and the back button start external intents
 * for search, email, sharing, rating and web pages.
 */
package free.Malyalamvideostatus.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import free.Malyalamvideostatus.LoadingAdDialog;
import free.Malyalamvideostatus.support.ConnectionChecker;
import free.Malyalamvideostatus.utils.AdState;
import free.Malyalamvideostatus.utils.PermissionChecker;
import free.Malyalamvideostatus.fragment.DownloadFragment;
import free.Malyalamvideostatus.fragment.LyricalFragment;
import free.Malyalamvideostatus.fragment.PopularVideosFragment;
import free.Malyalamvideostatus.fragment.TrendingVideosFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainHomeActivity extends AppCompatActivity {

    /**
     * Looked up in onCreate, but tied to the pager only inside the response listener of
     * fetchVideoData.
     */
    public TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    /**
     * Read from the preference key "Malyalam"; when that key was never stored, getString returns
     * the default "".
     */
    private String apiUrl;
    private LoadingAdDialog progressDialog;
    /**
     * Indexes match page positions in setupViewPager: 0 Lyrical, 1 Special, 2 Trending, 3
     * Download.
     */
    private final int[] tabIcons = {
            R.drawable.ic_music,
            R.drawable.ic_folder_special_white_24dp,
            R.drawable.ic_popular,
            R.drawable.ic_library
    };
    /**
     * These three stay empty until a response parses; each successful response overwrites all
     * three.
     */
    private String videoLink = "";
    private String searchLink = "";
    private String prelinkLink = "";

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Permission dialogs are asynchronous, so the fetch below starts without waiting for the
        // user's answer.
        checkPermissions();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        apiUrl = sharedPreferences.getString("Malyalam", "");
        // Any Throwable from the connectivity check or the dialog is only printed, and onCreate
        // continues to the view lookups.
        try {
            if (ConnectionChecker.getInstance().isNetworkAvailable(this)) {
                fetchVideoData();
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                alertDialogBuilder.setTitle("Network Unavailable!");
                alertDialogBuilder.setMessage("Internet is not available, Cross check your internet connectivity and try again");
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // finishAffinity closes this activity and the activities below it in the
                        // same task.
                        finishAffinity();
                    }
                });
                // Not cancelable, so back or an outside tap cannot dismiss it; OK is the only
                // exit.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        // These lookups run after the request is queued; Volley delivers responses on the main
        // thread, which cannot happen before onCreate returns, so both fields are set by the time
        // the listener uses them.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
    }

    /**
     * Two steps: the secondary permission is checked only once the primary one is held. A grant
     * reported to onRequestPermissionsResult calls this again, so granting the primary permission
     * leads straight to the secondary request. When both are held, nothing happens.
     */
    private void checkPermissions() {
        Log.e("MainHomeActivity", "checkPermissions: ");
        PermissionChecker permissionChecker = new PermissionChecker(this);
        if (!permissionChecker.hasPrimaryPermission()) {
            permissionChecker.requestPrimaryPermission();
        } else {
            if (permissionChecker.hasPrimaryPermission() && permissionChecker.hasSecondaryPermission()) {

            } else {
                permissionChecker.requestSecondaryPermission();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.e("MainHomeActivity", "onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + Arrays.toString(permissions) + "], grantResults = [" + Arrays.toString(grantResults) + "]");
        // All four request codes are handled alike. A denial or an empty result array, as from a
        // cancelled dialog, ends the chain with no retry. Other codes, including the 0 used by
        // requestStoragePermission, are ignored.
        if (requestCode == 8) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissions();
            }
        } else if (requestCode == 4) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissions();
            }
        } else if (requestCode == 7 || requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissions();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * The loading dialog is shown first and is dismissed in the response or error listener. The
     * tabs are built only when the response parses and contains "Data".
     */
    public void fetchVideoData() {
        // Each call makes a new dialog and replaces the field; both listeners dismiss the current
        // one.
        progressDialog = new LoadingAdDialog(this, "Waiting for Moment");
        progressDialog.show();
        if (apiUrl != null) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.has("Data")) {
                            JSONArray jsonArray = object.getJSONArray("Data");
                            // Picks one entry at random on each launch; with 5 entries the index
                            // is 0 to 4. An empty array makes nextInt(0) throw
                            // IllegalArgumentException, caught below like a missing key.
                            JSONObject jsonObject = jsonArray.getJSONObject(new Random().nextInt(jsonArray.length()));
                            // The JSON keys come from string resources; a missing key makes
                            // getString throw JSONException, caught below, and the tabs are not
                            // built.
                            videoLink = jsonObject.getString(getString(R.string.Video));
                            searchLink = jsonObject.getString(getString(R.string.Search));
                            prelinkLink = jsonObject.getString(getString(R.string.Prelink));
                            SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("Video", videoLink);
                            editor.putString("Search", searchLink);
                            editor.putString("Prelink", prelinkLink);
                            // apply writes to disk asynchronously, but the in-memory preferences
                            // already hold the new values.
                            editor.apply();
                            Log.e("lyricalVideo", " " + videoLink);
                            Log.e("Search", " " + searchLink);
                            Log.e("Prelink ", " " + prelinkLink);
                            // Order matters: the adapter must be set before setupWithViewPager,
                            // which creates one tab per page from getPageTitle, and setupTabs
                            // needs those four tabs to exist. An offscreen limit of 3 with four
                            // pages keeps every page alive.
                            setupViewPager(viewPager);
                            tabLayout.setupWithViewPager(viewPager);
                            viewPager.setOffscreenPageLimit(3);
                            setupTabs();
                        }
                    } catch (JSONException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed, timed-out or empty URL request must not leave the loading dialog up.
                    progressDialog.dismiss();
                }
            });
            Volley.newRequestQueue(this).add(stringRequest);
        }
    }

    /**
     * Tab 0 starts in the selected color and the others in the dimmed color; the listener then
     * moves the selected color as tabs change. getTabAt returns null for a missing tab, so this
     * needs all four pages in the adapter.
     */
    private void setupTabs() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
        tabLayout.getTabAt(0).getIcon().setColorFilter(Color.parseColor("#D52326"), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(Color.parseColor("#98000000"), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(Color.parseColor("#98000000"), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(3).getIcon().setColorFilter(Color.parseColor("#98000000"), PorterDuff.Mode.SRC_IN);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(Color.parseColor("#D52326"), PorterDuff.Mode.SRC_IN);
                // Each case moves the pager and sets the toolbar title. With four pages, positions
                // run 0 to 3, so the default branch runs only if more pages are added.
                switch (tab.getPosition()) {
                    case 0:
                        viewPager.setCurrentItem(0);
                        toolbar.setTitle("Lyrical");
                        break;
                    case 1:
                        viewPager.setCurrentItem(1);
                        toolbar.setTitle("Special");
                        break;
                    case 2:
                        viewPager.setCurrentItem(2);
                        toolbar.setTitle("Trending");
                        break;
                    case 3:
                        viewPager.setCurrentItem(3);
                        toolbar.setTitle("Download");
                        break;
                    default:
                        viewPager.setCurrentItem(tab.getPosition());
                        toolbar.setTitle("Lyrical");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                assert tab.getIcon() != null;
                // Every tab got an icon in setupTabs, so the dimmed filter applies to whichever
                // tab loses selection.
                tab.getIcon().setColorFilter(Color.parseColor("#98000000"), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Insertion order sets both the page positions and the tab titles, which come from
     * getPageTitle.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new LyricalFragment(), "Lyrical");
        adapter.addFragment(new PopularVideosFragment(), "Special");
        adapter.addFragment(new TrendingVideosFragment(), "Trending");
        adapter.addFragment(new DownloadFragment(), "Download");
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The chooser lets the user pick any app that accepts plain text.
     */
    private void shareApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I have found this Amazing Application, It will let you share Daily new Malyalam Status Videos:- http://app.example/share");
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share Using"));
    }

    /**
     * Returns true at once below Android 6 or when the permission is already held. Otherwise it
     * asks with request code 0 and returns false, so the caller skips sharing for now. Code 0 is
     * not handled in onRequestPermissionsResult, so the user must tap share again after granting.
     */
    private boolean requestStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        return false;
    }

    @SuppressLint({"WrongConstant", "ShowToast"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checks are separate ifs, not else-ifs; only the privacy item returns true here, and
        // the others fall through to super.
        int id = item.getItemId();
        if (id == R.id.menu_search) {
            startActivity(new Intent(this, SearchVideoActivity.class));
        }
        if (id == R.id.request_video) {
            String recipientList = "requests@mail.example";
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:")); // only email apps should handle this
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipientList});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Request Video [Malyalam Video Status]");
            // Without an app that handles mailto: no chooser opens and the tap does nothing.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(intent, "Choose App"));
            }
        }

        if (id == R.id.action_share_app) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (requestStoragePermission()) {
                    shareApp();
                }
            } else {
                shareApp();
            }
        }

        if (id == R.id.action_rate_app) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        }

        if (id == R.id.more) {
            // The URL comes from a static field of AdState.
            Uri uri = Uri.parse(AdState.moreAppsUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

        if (id == R.id.privacy) {
            Uri uri = Uri.parse("https://privacy.example/policy.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super is never called, so Back always shows this dialog. "Rate Now" opens the store only
     * when an app can handle the market link, and "LATER" closes the task.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialogBuilder.setTitle("Thank You");
        alertDialogBuilder.setMessage("Thank You For Using Our Application Please Give Us Your Suggestions and Feedback ");
        alertDialogBuilder.setNegativeButton("Rate Now", new DialogInterface.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                if (intent.resolveActivity(getPackageManager()) != null)
                    startActivity(intent);
            }
        });
        alertDialogBuilder.setPositiveButton("LATER", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                finishAffinity();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * The two lists grow together through addFragment, so one position indexes a page and its
     * title.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the fragment list; an empty adapter yields zero pages.
            return fragments.size();
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
