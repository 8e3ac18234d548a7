/*
 * Drives three receivers through Robolectric: an explicit broadcast to the in-app notification
 * receiver, the INSTALL_REFERRER broadcast, and a subclass of the custom push actions receiver.
 * Broadcasts are delivered on the main looper, so the first two tests idle it before looking at
 * what the receivers did; the in-app test then runs the recorded service by hand to see the
 * notification it posts.
 */
package ly.warp.sdk.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import ly.warp.sdk.services.WarpInAppNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** In-app notification, install referrer and custom push actions. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anInAppBroadcastStartsTheServiceThatPostsTheNotification() {
        app.sendBroadcast(new Intent().setClassName(app, WarplyInAppNotificationReceiver.class.getName())
                .putExtra("uid", 7).putExtra("title", "Hello").putExtra("subtitle", "A new offer")
                .putExtra("heads_up", true));
        // sendBroadcast only queues delivery; without idling the main looper no service would have
        // been started yet.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WarpInAppNotificationService.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("uid", 0));
        assertEquals("Hello", started.getStringExtra("title"));
        assertTrue(started.getBooleanExtra("heads_up", false));

        // Robolectric records the start request but does not run the service, so the test builds
        // it from that intent and calls onStartCommand itself.
        WarpInAppNotificationService service = Robolectric.buildService(WarpInAppNotificationService.class, started)
                .create().startCommand(0, 1).get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected under the id passed as uid, 7.
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new offer", notification.extras.getString(Notification.EXTRA_TEXT));
        // heads_up true is expected to put the notification on a channel of high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                manager.getNotificationChannel(notification.getChannelId()).getImportance());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theInstallReferrerIsLoggedInParts() {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=a&utm_medium=b"));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> parts = new ArrayList<>();
        // Each referrer value is logged under the tag 'parts is', so 'utm_source=a&utm_medium=b'
        // yields the messages 'a' and 'b' in that order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("parts is")) {
            parts.add(item.msg);
        }
        assertEquals(List.of("a", "b"), parts);
    }

    static class ShareActions extends WarplyCustomPushActionsReceiver {
        final NotificationCompat.Action share = new NotificationCompat.Action(0, "Share", null);

        ShareActions() {
            addAction(share);
        }
    }

    @Test
    public void aSubclassGetsTheActionsItAdds() {
        ShareActions receiver = new ShareActions();
        assertEquals(1, receiver.getActions().size());
        assertSame(receiver.share, receiver.getActions().get(0));
        // getActions with a payload is expected to return the very same list, whatever the
        // payload.
        assertSame(receiver.getActions(), receiver.getActions(List.of("payload")));
    }
}
