/*
 * Each start posts one notification built from the intent's extras (uid, title, subtitle,
 * heads_up), on a channel chosen by the heads_up flag, and then stops itself for that start.
 * Nothing can bind to the service, and it is not restarted after being killed.
 */
package ly.warp.sdk.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Posts the in-app notification that WarplyInAppNotificationReceiver forwards (uid, title,
 * subtitle, heads_up), then stops.
 */
public class WarpInAppNotificationService extends Service {

    private static final String CHANNEL_ID = "ly.warp.sdk.in_app";
    private static final String CHANNEL_ID_HEADS_UP = "ly.warp.sdk.in_app.heads_up";
    private static final String CHANNEL_NAME = "Notifications";

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means the service can only be started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing heads_up extra counts as false, so the notification goes on the default
        // channel.
        boolean headsUp = intent.getBooleanExtra("heads_up", false);
        String channelId = headsUp ? CHANNEL_ID_HEADS_UP : CHANNEL_ID;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // A channel's importance is fixed once it is made, so heads-up notifications have their own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, CHANNEL_NAME,
                    headsUp ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("subtitle"))
                .setPriority(headsUp ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);
        // A missing uid gives 0. Posting with an id already shown replaces that notification.
        manager.notify(intent.getIntExtra("uid", 0), builder.build());

        // stopSelf with this startId stops the service only if no later start has arrived
        // meanwhile.
        stopSelf(startId);
        // Each notification is posted within its own start, so nothing is lost by not being
        // restarted.
        return START_NOT_STICKY;
    }
}
