package free.Malyalamvideostatus.support;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.a.a.a.j;
import com.a.a.o;
import com.a.a.t;
import com.facebook.ads.g;
import com.facebook.ads.i;
import com.facebook.ads.k;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;
import com.google.firebase.e.f;

import java.security.MessageDigest;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The interstitials are static and are built once per process in onCreate. The static show methods
 * reach them without a reference to this Application.
 */
public class MainAppAds extends Application {

    public static com.google.firebase.e.a_2 remoteConfig;
    private static h adMobInterstitial;
    @SuppressLint("StaticFieldLeak")
    private static i fbInterstitial;
    private String malyalam, adStatus, promoted, promotedPrelink;
    String playStoreVersionCode = "";
    String apiUrl = "";

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // If decryption throws, apiUrl keeps its empty default and the request below is still
            // built with it.
            apiUrl = decryptApiUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must be assigned before loadAdMobRequest, which dereferences adMobInterstitial without a
        // null check.
        adMobInterstitial = createAdMobInterstitial();
        loadAdMobRequest();

        // Built from the application context rather than an activity, which is why the
        // StaticFieldLeak warning on the static field is suppressed.
        fbInterstitial = new i(getApplicationContext(),
                getString(R.string.fb_interstitial));

        g.a("YOUR_TEST_DEVICE_HASH");
        fbInterstitial.a();
        fbInterstitial.a(new k() {
            @Override
            public void d(com.facebook.ads.c ad) {
                // Each time this callback fires, it repeats the call made once right after
                // construction.
                fbInterstitial.a();

            }

            @Override
            public void a(com.facebook.ads.c ad) {

                Log.d("Ad Loaded", "Loaded");
            }

            @Override
            public void a(com.facebook.ads.c ad, com.facebook.ads.e adError) {

            }

            @Override
            public void b(com.facebook.ads.c ad) {

            }

            @Override
            public void c(com.facebook.ads.c ad) {

            }

            @Override
            public void e(com.facebook.ads.c ad) {

            }
        });

        // Must run before the thread starts, because the thread dereferences the static
        // remoteConfig.
        initRemoteConfig();
        new Thread(new Runnable() {
            @Override
            public void run() {
                remoteConfig.c().a().a();
                remoteConfig.a(0L).a(new com.google.android.gms.c.c<Void>() {
                    @Override
                    public void a(com.google.android.gms.c.g<Void> task) {
                        // Preferences are written only when task.b() is true. Otherwise the values
                        // saved earlier stay as they were.
                        if (task.b()) {
                            remoteConfig.b();
                            // Malyalam
                            malyalam = com.google.firebase.e.a_2.a().a(getString(R.string.Malyalam));
                            Log.d("fbapi", "" + malyalam);

                            //Malyalam ad
                            adStatus = com.google.firebase.e.a_2.a().a(getString(R.string.malyalam_ad_status));
                            Log.d("fbmalyalam_ad_status", "" + adStatus);

                            //Version Code
                            playStoreVersionCode = com.google.firebase.e.a_2.a().a(getString(R.string.playStoreVersionCode1));
                            Log.d("fbversioncode", "" + playStoreVersionCode);

                            promoted = com.google.firebase.e.a_2.a().a(getString(R.string.Promoted));
                            Log.d("fbPromoted", "" + promoted);
                            promotedPrelink = com.google.firebase.e.a_2.a().a(getString(R.string.Promoted_prelink));
                            Log.d("fbPromoted_prelink", "" + promotedPrelink);
                            // This block and the network response both write the same five
                            // "MyPref" keys, so whichever finishes last decides the stored values.
                            SharedPreferences sharedPreferences = getSharedPreferences("MyPref", 0); // 0 - for private mode
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("Malyalam", malyalam);
                            editor.putString("playStoreVersionCode1", playStoreVersionCode);
                            editor.putString("Promoted", promoted);
                            editor.putString("Promoted_prelink", promotedPrelink);
                            editor.putString("ad_status", adStatus);
                            // apply() commits to disk asynchronously, but readers in this process
                            // see the new values at once.
                            editor.apply();
                        }
                    }
                });
                //Volley Work

                // method 0 = GET
                com.a.a.a.i stringRequest = new com.a.a.a.i(0, apiUrl, new o.b_2<String>() {
                    @Override
                    public void a(String response) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(response);
                            // A missing "Data" key or a non-array value throws JSONException. The
                            // catch below then leaves the preferences unchanged.
                            JSONArray jsonArray = jsonObject1.getJSONArray("Data");
                            Random r = new Random();
                            // Picks one entry at random; with 3 entries, index is 0, 1 or 2. An
                            // empty array makes nextInt throw IllegalArgumentException, which this
                            // JSONException catch does not handle.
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

                            SharedPreferences sharedPreferences = getSharedPreferences("MyPref", 0); // 0 - for private mode
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("Malyalam", malyalam);
                            editor.putString("playStoreVersionCode1", playStoreVersionCode);
                            editor.putString("Promoted", promoted);
                            editor.putString("Promoted_prelink", promotedPrelink);
                            editor.putString("ad_status", adStatus);
                            editor.apply();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new o.a_2() {

                    @Override
                    public void a(t error) {
                        // errors are ignored
                    }
                });

                j.a(getApplicationContext()).a(stringRequest);


            }
        }).start();

    }

    /**
     * Decodes the Base64 resource and decrypts it with the key from createAesKey. Plain "AES" uses
     * the provider's default mode and padding, so the data must have been encrypted the same way.
     */
    private String decryptApiUrl() throws Exception {
        SecretKeySpec secretKeySpec = createAesKey();
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        byte[] decryptedData = cipher.doFinal(Base64.decode(getString(R.string.dec), Base64.DEFAULT));
        return new String(decryptedData);
    }

    /**
     * A SHA-256 digest is always 32 bytes, so this yields a 256-bit AES key.
     */
    private static SecretKeySpec createAesKey() throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] keyBytes = "YOUR_SECRET_KEY".getBytes("UTF-8");
        sha.update(keyBytes, 0, keyBytes.length);
        byte[] key = sha.digest();
        return new SecretKeySpec(key, "AES");
    }


    //Firebase work
    public void initRemoteConfig() {
        remoteConfig = com.google.firebase.e.a_2.a();
        // Remote Config settings with developer mode disabled.
        f remoteConfigSettings = new f.a_2()
                .a(false)
                .a();
        remoteConfig.a(remoteConfigSettings);

    }

    private h createAdMobInterstitial() {
        Log.d("Multiple time", "admob");
        h interstitial = new h(getApplicationContext());
        interstitial.a(getString(R.string.interstitial_full_screen));
        interstitial.a(new com.google.android.gms.ads.a_2() {


            // Each time this callback fires, a fresh request goes out on the same object instead
            // of building a new one.
            @Override
            public void c() {
                // Reload the ad
                loadAdMobRequest();
            }

            @Override
            public void a(int errorCode) {

            }

            @Override
            public void b() {

            }
        });
        return interstitial;
    }

    /**
     * Does nothing if onCreate has not assigned the ad yet or if a() returns false. Callers never
     * get an error.
     */
    public static void showAdMobInterstitial() {
        // Show the ad if it's ready.
        if (adMobInterstitial != null && adMobInterstitial.a()) {
            adMobInterstitial.b();
        }
    }

    /**
     * Needs adMobInterstitial to be non-null; it is only called after the assignment in onCreate
     * and from that object's own listener.
     */
    private void loadAdMobRequest() {
        c_2 adRequest = new c_2.a_2().b(getString(R.string.Testid)).a();
        adMobInterstitial.a(adRequest);
    }

    /**
     * Like showAdMobInterstitial, this silently skips when the object is null or b() returns
     * false.
     */
    public static void showFbInterstitial() {
        // Show the ad if it's ready.
        if (fbInterstitial != null && fbInterstitial.b()) {
            fbInterstitial.c();
        }
    }

}
