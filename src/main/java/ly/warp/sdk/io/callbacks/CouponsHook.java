/*
 * Validates a JSON response before building a CouponList with the request signature: status 1 plus
 * a "result" array means success. Any other status is forwarded as the failure code, and a missing
 * array is reported as 2.
 */
package ly.warp.sdk.io.callbacks;

import ly.warp.sdk.io.models.CouponList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponsHook implements CallbackReceiver<JSONObject> {

	private final CallbackReceiver<CouponList> mListener;
	private final String mRequestSignature;

	public CouponsHook(CallbackReceiver<CouponList> listener, String requestSignature) {
		mListener = listener;
		mRequestSignature = requestSignature;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (mListener != null) {
			// With no "status" key the default 2 is read, so the listener sees failure code 2.
			int status = result.optInt("status", 2);

			if (status == 1) {
				JSONArray jArrayResult = result.optJSONArray("result");
				if (jArrayResult == null) {
					mListener.onFailure(2);
					return;
				}
				mListener.onSuccess(new CouponList(result, mRequestSignature));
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
