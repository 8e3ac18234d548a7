/*
 * Turns a JSON response into a PointsList for the listener only when status is 1 and a "result"
 * array is present. Otherwise the listener gets the status as its failure code, or 2 when the
 * array is missing.
 */
package ly.warp.sdk.io.callbacks;

import ly.warp.sdk.io.models.PointsList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointsHook implements CallbackReceiver<JSONObject> {

	private final CallbackReceiver<PointsList> mListener;
	private final String mRequestSignature;

	public PointsHook(CallbackReceiver<PointsList> listener, String requestSignature) {
		mListener = listener;
		mRequestSignature = requestSignature;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (mListener != null) {
			// Defaulting to 2 means a response without "status" is treated as failure 2.
			int status = result.optInt("status", 2);

			if (status == 1) {
				JSONArray jArrayResult = result.optJSONArray("result");
				if (jArrayResult == null) {
					mListener.onFailure(2);
					return;
				}

				mListener.onSuccess(new PointsList(result, mRequestSignature));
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
