/*
 * Checks a raw JSON response and hands the wrapped listener a CardList built with the stored
 * request signature, but only when status is 1 and a "result" array exists. Otherwise the listener
 * receives the status, or 2 for a missing array.
 */
package ly.warp.sdk.io.callbacks;

import ly.warp.sdk.io.models.CardList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardsHook implements CallbackReceiver<JSONObject> {

	private final CallbackReceiver<CardList> mListener;
	private final String mRequestSignature;

	public CardsHook(CallbackReceiver<CardList> listener, String requestSignature) {
		mListener = listener;
		mRequestSignature = requestSignature;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (mListener != null) {
			int status = result.optInt("status", 2);

			if (status == 1) {
				JSONArray jArrayResult = result.optJSONArray("result");
				if (jArrayResult == null) {
					mListener.onFailure(2);
					return;
				}

				// The array is only tested for presence; CardList is given the whole response
				// object.
				mListener.onSuccess(new CardList(result, mRequestSignature));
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
