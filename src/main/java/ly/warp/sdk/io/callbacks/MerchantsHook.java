/*
 * Wraps each JSON success in a MerchantList carrying the request signature and relays failure
 * codes untouched. No status check is made here, and a null listener makes both methods no-ops.
 */
package ly.warp.sdk.io.callbacks;

import ly.warp.sdk.io.models.MerchantList;

import org.json.JSONObject;

public class MerchantsHook implements CallbackReceiver<JSONObject> {

	private final CallbackReceiver<MerchantList> mListener;
	private final String mRequestSignature;

	public MerchantsHook(CallbackReceiver<MerchantList> listener, String requestSignature) {
		mListener = listener;
		mRequestSignature = requestSignature;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (mListener != null) {
			mListener.onSuccess(new MerchantList(result, mRequestSignature));
		}
	}

	@Override
	public void onFailure(int errorCode) {
		if (mListener != null) {
			mListener.onFailure(errorCode);
		}
	}
}
