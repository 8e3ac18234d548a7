/*
 * Turns a raw JSON response into an AddressList for the wrapped listener. The listener gets a
 * failure code instead when the status is not 1 or the "result" array is absent, and with a null
 * listener both outcomes are dropped.
 */
package ly.warp.sdk.io.callbacks;

import ly.warp.sdk.io.models.AddressList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressHook implements CallbackReceiver<JSONObject> {

	private final CallbackReceiver<AddressList> mListener;
	private final String mRequestSignature;

	public AddressHook(CallbackReceiver<AddressList> listener, String requestSignature) {
		mListener = listener;
		mRequestSignature = requestSignature;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (mListener != null) {
			// A missing status defaults to 2, so it ends in onFailure(2).
			int status = result.optInt("status", 2);

			if (status == 1) {
				JSONArray jArrayResult = result.optJSONArray("result");
				if (jArrayResult == null) {
					mListener.onFailure(2);
					return;
				}

				mListener.onSuccess(new AddressList(result, mRequestSignature));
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
