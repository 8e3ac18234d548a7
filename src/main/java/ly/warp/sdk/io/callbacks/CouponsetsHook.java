/*
 * Validates a couponsets response: with status 1, the "context" object must hold a "MAPP_COUPON"
 * array. The listener then gets a CouponsetsList built from that context object and the request
 * signature. Any other status is forwarded as the failure code, and a null listener drops every
 * outcome.
 */
package ly.warp.sdk.io.callbacks;

import ly.warp.sdk.io.models.CouponsetsList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponsetsHook implements CallbackReceiver<JSONObject> {

	private final CallbackReceiver<CouponsetsList> mListener;
	private final String mRequestSignature;

	/**
	 * Keys for the array inside "context" and for the "context" object itself.
	 */
	private final String JSON_KEY_MAPP = "MAPP_COUPON";
	private final String JSON_KEY_CONTEXT = "context";

	public CouponsetsHook(CallbackReceiver<CouponsetsList> listener, String requestSignature) {
		mListener = listener;
		mRequestSignature = requestSignature;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (mListener != null) {
			int status = result.optInt("status", 2);

			if (status == 1) {
				JSONObject couponsetsJSONObject = result.optJSONObject(JSON_KEY_CONTEXT);
				// With status 1 but no "context" object, failure code 2 is reported.
				if (couponsetsJSONObject != null) {
					JSONArray jArrayResult = couponsetsJSONObject.optJSONArray(JSON_KEY_MAPP);
					if (jArrayResult == null) {
						mListener.onFailure(2);
						return;
					}
					// Unlike the other hooks, the list is built from the nested context object
					// rather than the full response.
					mListener.onSuccess(new CouponsetsList(couponsetsJSONObject, mRequestSignature));

				} else {
					mListener.onFailure(2);
				}
			} else {
				mListener.onFailure(status);
			}
		}
	}

	@Override
	public void onFailure(int errorCode) {
		if (mListener != null) {
			mListener.onFailure(errorCode);
		}

	}
}
