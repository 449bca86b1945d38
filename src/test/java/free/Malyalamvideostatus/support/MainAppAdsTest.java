/*
 * Checks that the application Robolectric creates is a MainAppAds, and that after awaitConfig the
 * preferences from prefs() hold each config key with one exact value.
 */
package free.Malyalamvideostatus.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import free.Malyalamvideostatus.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainAppAdsTest extends AppTestCase {

    @Test
    public void startUpStoresTheConfigEntryFromTheDecryptedUrl() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainAppAds);
        awaitConfig();
        assertEquals("http://127.0.0.1:8089/list", prefs().getString("Malyalam", null));
        assertEquals("http://127.0.0.1:8089/promoted", prefs().getString("Promoted", null));
        assertEquals("http://127.0.0.1:8089/media/", prefs().getString("Promoted_prelink", null));
        assertEquals("1", prefs().getString("playStoreVersionCode1", null));
        assertEquals("true", prefs().getString("ad_status", null));
    }
}
