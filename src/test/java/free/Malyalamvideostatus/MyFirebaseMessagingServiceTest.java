/*
 * Feeds a push message into MyFirebaseMessagingService and inspects the notification it posts. The
 * message body becomes the title, and the image URL is fetched from the local backend on port 8089
 * as the big picture. Tapping the notification opens MainHomeActivity. When the image cannot be
 * fetched, the picture falls back to the logo drawable.
 */
package free.Malyalamvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import free.Malyalamvideostatus.Activity.MainHomeActivity;

import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyFirebaseMessagingServiceTest extends AppTestCase {

    /**
     * Builds the push bundle with the notification-body key and an "image" data key, then runs the
     * service's handler directly. It reads back the notification with id 0, so a second call reads
     * the one that replaced the first.
     */
    private static Notification receive(String image) {
        Bundle push = new Bundle();
        push.putString("from", "sender");
        push.putString("gcm.notification.body", "New Onam status");
        push.putString("image", image);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void pushPostsABigPictureNotificationOpeningHomeAndFallsBackToTheLogo() throws Exception {
        Notification notification = receive("http://127.0.0.1:8089/media/thumbnails/Onam%20Song.jpeg");
        assertEquals("New Onam status", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        // The picture must have the fetched thumbnail's 160 by 90 size, which tells it apart from
        // the logo.
        assertEquals(160, picture.getWidth());
        assertEquals(90, picture.getHeight());
        // The content intent must target the home screen.
        assertEquals(MainHomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // This URL yields no image, so the bitmap is compared pixel by pixel with the decoded logo
        // resource.
        Bitmap logo = receive("http://127.0.0.1:8089/media/thumbnails/none.jpeg").extras.getParcelable(Notification.EXTRA_PICTURE);
        assertTrue(logo.sameAs(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.logo)));
    }
}
