/*
 * For each incoming message, downloads the image named by the "image" data field, falls back to
 * the app logo if that fails, and posts a big-picture notification that opens MainHomeActivity.
 * onMessageReceived runs off the main thread, so the blocking download inside it does not stall
 * the UI. Every notification uses id 0, so a new one replaces the one before.
 */
package free.Malyalamvideostatus;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import free.Malyalamvideostatus.Activity.MainHomeActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FCM Service","From: "+remoteMessage.getFrom());
        Log.d("FCM Service","Notification Message Body: "+remoteMessage.getNotification().getBody());

        Bitmap bitmap= loadImage(remoteMessage.getData().get("image"));
        // The body becomes the notification's title; besides it, the notification shows only the
        // image.
        String messageBody=remoteMessage.getNotification().getBody();
        // loadImage returns null when the field is absent, the download fails, or the data is not
        // a decodable image.
        if (bitmap!=null){
            showNotification(messageBody,bitmap);
        }else{
            showNotification(messageBody,BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        }


    }

    private void showNotification(String messageBody, Bitmap image) {
        Intent intent=new Intent(this,MainHomeActivity.class);
        // If MainHomeActivity is already in the task, the activities above it are closed rather
        // than stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT makes the pending intent usable once; after the first
        // tap it no longer fires.
        PendingIntent pendingIntent=PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_ONE_SHOT);
        Uri notificationSound= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder=new NotificationCompat.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo))
                .setSmallIcon(R.drawable.noti_icon_small)
                .setContentTitle(messageBody)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image))
                .setAutoCancel(true)
                .setSound(notificationSound)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0,notificationBuilder.build());
    }



    /**
     * Any exception returns null, including MalformedURLException for a null or bad URL.
     * decodeStream itself returns null for data it cannot decode, and the caller treats both cases
     * the same.
     */
    private Bitmap loadImage(String imageURL){
        Bitmap bitmap=null;

        try{
            URL url=new URL(imageURL);
            HttpURLConnection connection=(HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream=connection.getInputStream();
            bitmap= BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            connection.disconnect();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return bitmap;

    }
}
