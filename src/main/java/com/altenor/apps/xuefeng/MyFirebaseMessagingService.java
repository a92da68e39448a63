/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification payload into a local
 * notification that opens MainActivity. The data keys VideoId, Title and NewMarketUrl are copied
 * into the launch intent as extras when they are present, and the Global open-from-notification
 * flag is set. An optional image is downloaded through Glide, blocking the thread, and used as the
 * large icon. On Android O and later a channel is registered before the notification is posted.
 * Messages without a notification payload are only logged, and a new token is only logged.
 */
package com.altenor.apps.xuefeng;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.altenor.apps.framework.MainActivity;
import com.altenor.chinesevideo.R;

import java.util.Map;
import java.util.concurrent.ExecutionException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            String messageBody = remoteMessage.getNotification().getBody();
            Log.d(TAG, "Message Notification Body: " + messageBody);
            // Without an image URL, image stays null, no download happens and the notification has
            // no large icon.
            String image = null;
            if(remoteMessage.getNotification().getImageUrl()!=null) {
                image = remoteMessage.getNotification().getImageUrl().toString();
            }
            String title = remoteMessage.getNotification().getTitle();
            Map<String,String> map=remoteMessage.getData();
            Intent intent = new Intent(this, MainActivity.class);

            // A key missing from the data payload returns null and is skipped, so the intent
            // carries no extra for it.
            String vid=map.get("VideoId");
            String vTitle=map.get("Title");
            String test=map.get("Test");

            if(vid!=null){
                intent.putExtra("VideoId",vid);
            }
            if(vTitle!=null){
                intent.putExtra("Title",vTitle);
            }

            String newUrl=map.get("NewMarketUrl");
            if(newUrl!=null){
                intent.putExtra("NewMarketUrl",newUrl);
            }

            // The flag is set as soon as the message arrives, before the user taps the
            // notification.
            Global.Companion.instance().setOpenAppFromNotify(true);
            // With CLEAR_TOP and SINGLE_TOP together, an existing MainActivity gets the new
            // intent, and any activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, whose extras are replaced by those of the latest message.
            PendingIntent pendingIntent=PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);

            Bitmap bmp=null;
            if(image!=null){
                FutureTarget<Bitmap> future = Glide.with(this)
                       .asBitmap()
                        .load(image)
                        .submit();
                try {
                    // get() blocks until Glide finishes the download. If the download fails or the
                    // thread is interrupted, bmp stays null and the notification is still posted
                    // without the large icon.
                    bmp=future.get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Glide.with(this).clear(future);
            }


            // The builder and the channel use the same resource id, so the notification is posted
            // to the channel created below.
            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.mipmap.ic_stat_ic_notification)
                            .setContentTitle(title)
                            .setTicker(getString(R.string.msg_Ticker))
                            .setContentText(messageBody)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setLargeIcon(bmp)
                            .setDefaults( Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Once a channel exists, creating it again with the same id does not reset
                // settings the user has changed.
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                // VISIBILITY_SECRET keeps notifications on this channel off the secure lock
                // screen.
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                channel.setLightColor(Color.RED);
                channel.canShowBadge();
                channel.enableVibration(true);
                channel.getAudioAttributes();
                channel.getGroup();
                channel.setBypassDnd(true);
                channel.setVibrationPattern(new long[]{100, 100, 200});
                channel.shouldShowLights();
                notificationManager.createNotificationChannel(channel);
            }

            // Every message uses notification id 0, so each new notification replaces the one
            // shown before.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }

    /**
     * Called when a new registration token is generated.
     */
    @Override
    public final void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
    }
}
