/*
 * Wraps every JSON success in a ContentList tagged with the request signature, without checking
 * status, and passes failure codes through unchanged. A null listener turns both calls into
 * no-ops.
 */
package ly.warp.sdk.io.callbacks;

import ly.warp.sdk.io.models.ContentList;

import org.json.JSONObject;

public class ContentHook implements CallbackReceiver<JSONObject> {

	private final CallbackReceiver<ContentList> mListener;
	private final String mRequestSignature;

	public ContentHook(CallbackReceiver<ContentList> listener, String requestSignature) {
		mListener = listener;
		mRequestSignature = requestSignature;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (mListener != null) {
			mListener.onSuccess(new ContentList(result, mRequestSignature));
		}
	}

	@Override
	public void onFailure(int errorCode) {
		if (mListener != null) {
			mListener.onFailure(errorCode);
		}
	}
}
