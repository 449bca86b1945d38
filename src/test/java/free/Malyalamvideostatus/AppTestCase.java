package free.Malyalamvideostatus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import backend.BackendServer;

import free.Malyalamvideostatus.Activity.MainHomeActivity;
import free.Malyalamvideostatus.utils.AdState;

import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the app in Robolectric against the backend stand-in, which serves the config URL that
 * R.string.dec names (127.0.0.1:8089).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public abstract class AppTestCase {

    // Before the application is created, since its onCreate already asks the backend.
    @BeforeClass
    public static void startBackend() throws Exception {
        try {
            BackendServer.start(8089);
        } catch (BindException alreadyServing) {
            // started by an earlier test class in this JVM
        }
    }

    // A fresh process computes this from the current external storage, which Robolectric
    // makes anew for each test.
    @Before
    public void pointStorageAtThisTest() {
        AdState.storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper while the app's network and worker threads answer; false on timeout. */
    public static boolean loopUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    /** The application's start-up config request has come back and been stored. */
    public static void awaitConfig() throws InterruptedException {
        loopUntil(() -> prefs().contains("Malyalam"));
    }

    /** The launcher screen, once its list-of-prefixes response has stored the links and built the four tabs. */
    public static MainHomeActivity openHome() throws InterruptedException {
        awaitConfig();
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        assertTrue(loopUntil(() -> home.tabLayout.getTabCount() == 4));
        return home;
    }
}
