/*
 * Turns each incoming Firebase Cloud Messaging data message into a system notification that opens
 * either a property detail screen or MainActivity, and passes refreshed FCM tokens to Session.
 * onMessageReceived reads contentId, contentType, title and body from the data map with fallbacks,
 * then picks the target intent. When no user is logged in, it parks that intent in
 * NavigationActivity.IntentToOpen and routes the tap to MainActivity instead. The other overrides
 * only log, except onNewToken.
 */
package net.seltevia.infokostapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

import net.seltevia.infokostapp.activity.MainActivity;
import net.seltevia.infokostapp.activity.NavigationActivity;
import net.seltevia.infokostapp.activity.PropertyDetailActivity;
import net.seltevia.infokostapp.model.Property;
import net.seltevia.infokostapp.util.Session;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private final static String TAG = "FCMMessagingService";
    /**
     * Holds the data map of the most recent message; each call overwrites it.
     */
    Map<String, String> data;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        data = remoteMessage.getData();
        Intent i;
        // A missing contentId becomes 0, while a present but non-numeric value makes Long.valueOf
        // throw NumberFormatException.
        long contentId = data.containsKey("contentId") ? Long.valueOf(data.get("contentId")) : 0;
        String contentType = data.containsKey("contentType") ? String.valueOf(data.get("contentType")) : "";
        String title = data.containsKey("title") ? String.valueOf(data.get("title")) : getString(R.string.app_name);
        String body = data.containsKey("body") ? String.valueOf(data.get("body")) : "Aplikasi untuk mengelola hunian Anda";
        Log.d(TAG, "onMessageReceived, contentId:" + contentId + " contentType:" + contentType);
        // The match ignores case, so "Property" or "PROPERTY" also open the detail screen; any
        // other type, including an absent one, falls back to MainActivity.
        if (contentType.equalsIgnoreCase("property")) {
            Property property = new Property();
            property.setPropertyId(contentId);
            i = new Intent(this, PropertyDetailActivity.class);
            Gson gson = new Gson();
            // Only the id is set on the Property, and it travels as Gson JSON under the "data"
            // extra.
            i.putExtra("data", gson.toJson(property));
        } else {
            i = new Intent(this, MainActivity.class);
        }
        Session session = Session.getInstance();
        // When logged out, clone copies the intent, so the stored target keeps its class and
        // extras even though i is reassigned below.
        if (!session.isLoggedIn()) {
            // keep the requested intent to open it after login
            NavigationActivity.IntentToOpen = (Intent) i.clone();
            // select MainActivity instead of the any activity user want to open
            i = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task, removing any
            // activities already in that task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // random number for notif id
        int notifId = (int) (Math.random() * Integer.MAX_VALUE);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. The notification's id is also
        // its request code, so each notification gets its own PendingIntent and extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifId, i, PendingIntent.FLAG_ONE_SHOT);
        // Android O and later need a channel; creating one whose id already exists leaves the
        // existing channel in place, so this can run on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.notification_channel_id), "My Notifications", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(getString(R.string.app_name));
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // The builder uses the same channel id string as the channel above, and setAutoCancel
        // removes the notification once it is tapped.
        Notification notification = new NotificationCompat.Builder(this, getString(R.string.notification_channel_id))
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        if (notificationManager != null) {
            // notifId is also the notification id, so separate messages normally show separately;
            // a repeated random value would replace the older notification.
            notificationManager.notify(notifId, notification);
        }
    }

    @Override
    public void onDeletedMessages() {
        // Deleted, sent and send-error events are only logged here.
        super.onDeletedMessages();
        Log.d(TAG, "onDeletedMessages");
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
        Log.d(TAG, "onMessageSent " + msgId);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
        Log.d(TAG, "onSendError " + msgId);
    }


    // called whenever the FCM registration token changes
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d(TAG, "onNewToken");
        // The new token is handed to the Session singleton, the same one MyApplication initialises
        // at startup.
        Session.getInstance().setFcmToken(s);
    }
}
