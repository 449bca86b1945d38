/*
 * Builds FirebaseIDService with Robolectric and checks that a token refresh writes, as the first
 * entry under its log tag, the current instance-id token.
 */
package free.Malyalamvideostatus;

import static org.junit.Assert.assertEquals;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class FirebaseIDServiceTest extends AppTestCase {

    @Test
    public void tokenRefreshLogsTheCurrentToken() {
        Robolectric.buildService(FirebaseIDService.class).create().get().onTokenRefresh();
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("FirebaseIDService").get(0).msg);
    }
}
