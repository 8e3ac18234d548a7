/*
 * Wraps each JSON success in a TagsList tagged with the request signature and relays failure codes
 * unchanged. No status check is made, and a null listener makes both methods no-ops.
 */
package ly.warp.sdk.io.callbacks;

import ly.warp.sdk.io.models.TagsList;

import org.json.JSONObject;

public class TagsHook implements CallbackReceiver<JSONObject> {

	private final CallbackReceiver<TagsList> mListener;
	private final String mRequestSignature;

	public TagsHook(CallbackReceiver<TagsList> listener, String requestSignature) {
		mListener = listener;
		mRequestSignature = requestSignature;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (mListener != null) {
			mListener.onSuccess(new TagsList(result, mRequestSignature));
		}
	}

	@Override
	public void onFailure(int errorCode) {
		if (mListener != null) {
			mListener.onFailure(errorCode);
		}
	}
}
