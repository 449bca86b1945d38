/*
 * Robolectric checks of the home screen. They cover the four tabs built from the backend's lists
 * and the links stored in prefs, the loading dialog closing even when a list fails, the fixed
 * offline dialog, the write-then-read permission chain, each toolbar menu action and the Thank You
 * dialog on back. Tests reach the screen through launch, which builds it after awaitConfig, or
 * through settled, which starts from openHome. Small helpers fake connectivity, installed handlers
 * and dialog clicks.
 */
package free.Malyalamvideostatus.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import free.Malyalamvideostatus.AppTestCase;
import free.Malyalamvideostatus.LoadingAdDialog;
import free.Malyalamvideostatus.utils.AdState;

import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainHomeActivityTest extends AppTestCase {

    /**
     * Builds the activity through create, start and resume with the prefs exactly as the test left
     * them, so a test can edit prefs or connectivity first.
     */
    private MainHomeActivity launch() throws Exception {
        awaitConfig();
        return Robolectric.buildActivity(MainHomeActivity.class).setup().get();
    }

    /**
     * Clearing the recorded starts means each later getNextStartedActivity sees only intents
     * caused by the test's own actions, not those from opening the screen.
     */
    private static MainHomeActivity settled() throws Exception {
        MainHomeActivity activity = openHome();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /**
     * A null active network makes any connectivity check in the app report no network.
     */
    private static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /**
     * Idling the main looper after the click runs posted work, such as finish or startActivity,
     * before the caller asserts.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a handler for exactly this intent, so a resolve check in the activity finds one;
     * without it the menu and dialog actions below start nothing.
     */
    private static void resolves(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Builds the SRC_IN tint expected on a tab icon; the assertions compare it with equals against
     * the icon's own filter.
     */
    private static PorterDuffColorFilter filter(String color) {
        return new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
    }

    @Test
    public void homeScreenLoadsFourTabsAndSelectingOneHighlightsItAndSetsTheTitle() throws Exception {
        MainHomeActivity activity = settled();
        // The first dialog shown on start is the loading one, and by the time settled returns it
        // has been dismissed.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loading instanceof LoadingAdDialog);
        assertFalse(loading.isShowing());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("http://127.0.0.1:8089/videos/", prefs().getString("Video", null));
        assertEquals("http://127.0.0.1:8089/search?q=", prefs().getString("Search", null));
        assertEquals("http://127.0.0.1:8089/media/", prefs().getString("Prelink", null));
        String[] titles = {"Lyrical", "Special", "Trending", "Download"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Trending", toolbar.getTitle().toString());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // The selected tab is tinted #D52326 while the others keep #98000000.
        assertEquals(filter("#D52326"), tabs.getTabAt(2).getIcon().getColorFilter());
        assertEquals(filter("#98000000"), tabs.getTabAt(0).getIcon().getColorFilter());
    }

    @Test
    public void aFailedOrEmptyPrefixListStillDismissesTheLoadingDialog() throws Exception {
        awaitConfig();
        // One run points "Malyalam" at a path that fails and one at a search that returns nothing;
        // both must close the dialog and leave no tabs.
        for (String list : new String[]{"missing", "search?q=none"}) {
            prefs().edit().putString("Malyalam", "http://127.0.0.1:8089/" + list).commit();
            MainHomeActivity activity = launch();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof LoadingAdDialog);
            // Dismissal follows asynchronous work, so the check polls instead of reading the state
            // once.
            assertTrue(loopUntil(() -> !loading.isShowing()));
            assertEquals(0, activity.tabLayout.getTabCount());
        }
    }

    @Test
    public void offlineShowsAFixedNetworkDialogWhoseOkClosesTheApp() throws Exception {
        offline();
        MainHomeActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Unavailable!", shadowOf(dialog).getTitle().toString());
        // Not cancelable, so back cannot dismiss it; OK is the only way out and it finishes the
        // activity.
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startUpAsksForWriteThenReadStorageAndADenialEndsTheChain() throws Exception {
        offline();
        MainHomeActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest write = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, write.requestedPermissions[0]);
        // Reporting a denial must not start a new request, which is why the last request is still
        // the same object.
        activity.onRequestPermissionsResult(write.requestCode, write.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(write, shadow.getLastRequestedPermission());
        // The grant is set in the shadow app before it is reported, so a later self-check agrees
        // with the result, and the activity then asks for READ_EXTERNAL_STORAGE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(write.requestCode, write.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void menuItemsOpenSearchMailShareStoreMoreAppsAndPrivacy() throws Exception {
        MainHomeActivity activity = settled();
        ShadowActivity shadow = shadowOf(activity);
        activity.onOptionsItemSelected(menuItem(activity, R.id.menu_search));
        assertEquals(SearchVideoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // With no mail handler registered, request_video starts nothing; once mailto resolves, it
        // starts a chooser wrapping a SENDTO mailto intent.
        activity.onOptionsItemSelected(menuItem(activity, R.id.request_video));
        assertNull(shadow.getNextStartedActivity());
        resolves(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        activity.onOptionsItemSelected(menuItem(activity, R.id.request_video));
        Intent mail = chosen(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // Share without storage permission starts nothing and asks for permission under request
        // code 0; after grantStorage it starts a chooser around a text/plain SEND.
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_share_app));
        assertNull(shadow.getNextStartedActivity());
        assertEquals(0, shadow.getLastRequestedPermission().requestCode);
        grantStorage();
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_share_app));
        Intent share = chosen(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());

        // Rate, more apps and privacy each start a view of a fixed address: the store page for
        // this package, AdState.moreAppsUrl and the privacy policy page.
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_rate_app));
        assertEquals("market://details?id=" + activity.getPackageName(), shadow.getNextStartedActivity().getDataString());
        activity.onOptionsItemSelected(menuItem(activity, R.id.more));
        assertEquals(AdState.moreAppsUrl, shadow.getNextStartedActivity().getDataString());
        activity.onOptionsItemSelected(menuItem(activity, R.id.privacy));
        assertEquals("https://privacy.example/policy.html", shadow.getNextStartedActivity().getDataString());
    }

    /**
     * Reads the item from the toolbar's menu, which setup has already inflated.
     */
    private static MenuItem menuItem(MainHomeActivity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /**
     * Fails unless the started intent is a chooser, then returns the intent it wraps.
     */
    private static Intent chosen(Intent started) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        return started.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void backShowsThankYouWhoseRateNowNeedsAStoreAndLaterFinishes() throws Exception {
        MainHomeActivity activity = settled();
        String store = "market://details?id=" + activity.getPackageName();
        // The negative button is the rate action: with no store handler it starts nothing and the
        // screen stays open.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank You", shadowOf(dialog).getTitle().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Once the store link resolves, the same button opens it, and the positive button finishes
        // the activity.
        resolves(new Intent(Intent.ACTION_VIEW, Uri.parse(store)));
        activity.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
