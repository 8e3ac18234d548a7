/*
 * Forwards an in-app notification broadcast to WarpInAppNotificationService by copying the uid,
 * title, subtitle and heads_up extras into a service intent and starting the service.
 */
package ly.warp.sdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ly.warp.sdk.services.WarpInAppNotificationService;

public class WarplyInAppNotificationReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        // Missing extras fall back to uid 0, heads_up false and null title or subtitle.
        Intent i = new Intent(context, WarpInAppNotificationService.class)
                .putExtra("uid", intent.getIntExtra("uid", 0))
                .putExtra("title", intent.getStringExtra("title"))
                .putExtra("subtitle", intent.getStringExtra("subtitle"))
                .putExtra("heads_up", intent.getBooleanExtra("heads_up", false));
        context.startService(i);
    }
}
