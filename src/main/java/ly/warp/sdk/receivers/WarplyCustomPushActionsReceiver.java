/*
 * A base broadcast receiver that holds a list of notification actions, added through addAction
 * (for example by subclasses). Both getActions overloads return that same live list, and
 * payloadList is ignored. onReceive does nothing here.
 */
package ly.warp.sdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

public class WarplyCustomPushActionsReceiver extends BroadcastReceiver {
    protected List<NotificationCompat.Action> mActions = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    protected void addAction(NotificationCompat.Action action) {
        mActions.add(action);
    }

    public List<NotificationCompat.Action> getActions(List<String> payloadList) {
        return mActions;
    }

    public List<NotificationCompat.Action> getActions() {
        return mActions;
    }
}
