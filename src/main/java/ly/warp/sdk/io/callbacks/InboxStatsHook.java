/*
 * Converts each JSON success into InboxStats and forwards failures unchanged. Unlike the sibling
 * hooks it has no null check, so the receiver passed in must be non-null.
 */
package ly.warp.sdk.io.callbacks;

import ly.warp.sdk.io.models.InboxStats;

import org.json.JSONObject;

public class InboxStatsHook implements CallbackReceiver<JSONObject> {

	private final CallbackReceiver<InboxStats> mReceiver;

	public InboxStatsHook(CallbackReceiver<InboxStats> receiver) {
		mReceiver = receiver;
	}

	@Override
	public void onSuccess(JSONObject result) {
		mReceiver.onSuccess(new InboxStats(result));
	}

	@Override
	public void onFailure(int errorCode) {
		mReceiver.onFailure(errorCode);
	}
}
