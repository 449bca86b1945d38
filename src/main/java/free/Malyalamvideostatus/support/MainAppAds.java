/*
 * An Application subclass that, at process start, prepares two interstitial ads and gathers app
 * settings from two sources. onCreate decrypts the backend URL from a string resource and builds
 * and loads an AdMob and a Facebook interstitial, each of which reloads after being closed. It
 * then sets up Firebase Remote Config and starts a thread that runs a Remote Config fetch and a
 * Volley GET to that URL. Both successful paths write the same five keys to the MyPref
 * preferences, so whichever result arrives last wins. Other code displays ads through the static
 * show methods, which do nothing until an ad is loaded.
 */
package free.Malyalamvideostatus.support;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.security.MessageDigest;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainAppAds extends Application {

    /**
     * Set by initRemoteConfig from onCreate; null before that.
     */
    public static FirebaseRemoteConfig remoteConfig;
    /**
     * Static so the static show method can reach it; assigned in onCreate and null before then.
     */
    private static InterstitialAd adMobInterstitial;
    @SuppressLint("StaticFieldLeak")
    private static com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * Last values read by either fetch path; both paths overwrite them and then persist them to
     * MyPref.
     */
    private String malyalam, adStatus, promoted, promotedPrelink;
    String playStoreVersionCode = "";
    String apiUrl = "";

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // If decryption throws, the stack trace is printed, apiUrl stays an empty string, and
            // startup goes on to the ads and fetches.
            apiUrl = decryptApiUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must come before loadAdMobRequest, which calls loadAd on this static field.
        adMobInterstitial = createAdMobInterstitial();
        loadAdMobRequest();

        fbInterstitial = new com.facebook.ads.InterstitialAd(getApplicationContext(),
                getString(R.string.fb_interstitial));

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        fbInterstitial.loadAd();
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Loading again after each dismissal keeps a fresh ad ready for the next
                // showFbInterstitial call.
                fbInterstitial.loadAd();

            }

            @Override
            public void onAdLoaded(Ad ad) {

                Log.d("Ad Loaded", "Loaded");
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Has to run before the thread starts, because the thread dereferences remoteConfig.
        initRemoteConfig();
        new Thread(new Runnable() {
            @Override
            public void run() {
                remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();
                // A cache expiration of 0 seconds treats any cached values as stale, so the fetch
                // asks the server.
                remoteConfig.fetch(0L).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Preferences are written only when task.isSuccessful() is true. Otherwise the values
                        // saved earlier stay as they were.
                        if (task.isSuccessful()) {
                            // Fetched values are not visible to getString until activated;
                            // skipping this would read the previously active set.
                            remoteConfig.activateFetched();
                            // Malyalam
                            malyalam = FirebaseRemoteConfig.getInstance().getString(getString(R.string.Malyalam));
                            Log.d("fbapi", "" + malyalam);

                            //Malyalam ad
                            adStatus = FirebaseRemoteConfig.getInstance().getString(getString(R.string.malyalam_ad_status));
                            Log.d("fbmalyalam_ad_status", "" + adStatus);

                            //Version Code
                            playStoreVersionCode = FirebaseRemoteConfig.getInstance().getString(getString(R.string.playStoreVersionCode1));
                            Log.d("fbversioncode", "" + playStoreVersionCode);

                            promoted = FirebaseRemoteConfig.getInstance().getString(getString(R.string.Promoted));
                            Log.d("fbPromoted", "" + promoted);
                            promotedPrelink = FirebaseRemoteConfig.getInstance().getString(getString(R.string.Promoted_prelink));
                            Log.d("fbPromoted_prelink", "" + promotedPrelink);
                            // The preference keys are fixed literals, separate from the resource
                            // strings used to look the values up, and they match the keys the
                            // Volley path writes.
                            SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("Malyalam", malyalam);
                            editor.putString("playStoreVersionCode1", playStoreVersionCode);
                            editor.putString("Promoted", promoted);
                            editor.putString("Promoted_prelink", promotedPrelink);
                            editor.putString("ad_status", adStatus);
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background.
                            editor.apply();
                        }
                    }
                });
                //Volley Work

                StringRequest stringRequest = new StringRequest(Request.Method.GET, apiUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that is not a JSON object, or that lacks a "Data" array,
                            // throws JSONException and nothing is saved.
                            JSONObject jsonObject1 = new JSONObject(response);
                            JSONArray jsonArray = jsonObject1.getJSONArray("Data");
                            Random r = new Random();
                            // Picks one entry at random; with 3 entries, index is 0, 1 or 2. An
                            // empty array makes nextInt throw IllegalArgumentException, which the
                            // catch below handles like a missing key.
                            int index = r.nextInt(jsonArray.length());
                            JSONObject jsonObject = jsonArray.getJSONObject(index);
                            // Malyalam
                            malyalam = jsonObject.getString(getString(R.string.Malyalam));
                            Log.d("ownapi", "" + malyalam);
                            promoted = jsonObject.getString(getString(R.string.Promoted));
                            Log.d("ownPromoted", "" + promoted);
                            promotedPrelink = jsonObject.getString(getString(R.string.Promoted_prelink));
                            Log.d("ownPromoted_prelink", "" + promotedPrelink);
                            playStoreVersionCode = jsonObject.getString(getString(R.string.playStoreVersionCode1));
                            Log.d("ownversioncode", "" + playStoreVersionCode);

                            //Malyalam Status ad Stop
                            adStatus = jsonObject.getString(getString(R.string.malyalam_ad_status));
                            Log.d("ownmalyalam_ad_status", "" + adStatus);

                            // Reached only after all five lookups succeed, so a missing key leaves
                            // MyPref untouched, although fields already assigned above keep their
                            // new values.
                            SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("Malyalam", malyalam);
                            editor.putString("playStoreVersionCode1", playStoreVersionCode);
                            editor.putString("Promoted", promoted);
                            editor.putString("Promoted_prelink", promotedPrelink);
                            editor.putString("ad_status", adStatus);
                            editor.apply();
                        } catch (JSONException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {

                    // A network or HTTP error leaves both the fields and MyPref as they were.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // errors are ignored
                    }
                });

                // A new queue is built for this one request; Volley delivers onResponse on the
                // main thread, not on this worker thread.
                Volley.newRequestQueue(getApplicationContext()).add(stringRequest);


            }
        }).start();

    }

    /**
     * Base64-decodes the dec resource and decrypts it with AES under the key from createAesKey,
     * using the provider's default mode and padding; a wrong key or damaged data makes doFinal
     * throw.
     */
    private String decryptApiUrl() throws Exception {
        SecretKeySpec secretKeySpec = createAesKey();
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        byte[] decryptedData = cipher.doFinal(Base64.decode(getString(R.string.dec), Base64.DEFAULT));
        // The decrypted bytes become text in the platform default charset.
        return new String(decryptedData);
    }

    private static SecretKeySpec createAesKey() throws Exception {
        // SHA-256 always yields 32 bytes, so the derived key is a 256-bit AES key whatever the
        // passphrase length.
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] keyBytes = "YOUR_SECRET_KEY".getBytes("UTF-8");
        sha.update(keyBytes, 0, keyBytes.length);
        byte[] key = sha.digest();
        return new SecretKeySpec(key, "AES");
    }


    //Firebase work
    public void initRemoteConfig() {
        // The same singleton that the fetch callback reaches through
        // FirebaseRemoteConfig.getInstance().
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote Config settings with developer mode disabled.
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(remoteConfigSettings);

    }

    /**
     * Creates the AdMob interstitial with the unit id from resources and a listener whose
     * onAdClosed reloads it, so the ad cycles through load, show, close and load again.
     */
    private InterstitialAd createAdMobInterstitial() {
        Log.d("Multiple time", "admob");
        InterstitialAd interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitial.setAdListener(new AdListener() {


            @Override
            public void onAdClosed() {
                // Reload the ad
                loadAdMobRequest();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLoaded() {

            }
        });
        return interstitial;
    }

    /**
     * Does nothing if onCreate has not assigned the ad yet or if isLoaded() returns false. Callers never
     * get an error.
     */
    public static void showAdMobInterstitial() {
        // Show the ad if it's ready.
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }

    private void loadAdMobRequest() {
        // Each request registers the device id from the Testid resource as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.Testid)).build();
        adMobInterstitial.loadAd(adRequest);
    }

    /**
     * Like showAdMobInterstitial, this silently skips when the object is null or isAdLoaded() returns
     * false.
     */
    public static void showFbInterstitial() {
        // Show the ad if it's ready.
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
        }
    }

}
