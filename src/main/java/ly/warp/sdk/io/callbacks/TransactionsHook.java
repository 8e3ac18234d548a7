/*
 * Validates a JSON response before handing the listener a TransactionsList built with the request
 * signature. It succeeds only for status 1 with a "result" array; other statuses are forwarded as
 * failure codes, and a missing array becomes 2.
 */
package ly.warp.sdk.io.callbacks;

import ly.warp.sdk.io.models.TransactionsList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionsHook implements CallbackReceiver<JSONObject> {

	private final CallbackReceiver<TransactionsList> mListener;
	private final String mRequestSignature;

	public TransactionsHook(CallbackReceiver<TransactionsList> listener, String requestSignature) {
		mListener = listener;
		mRequestSignature = requestSignature;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (mListener != null) {
			// A response lacking "status" reads as 2 and is reported as failure 2.
			int status = result.optInt("status", 2);

			if (status == 1) {
				JSONArray jArrayResult = result.optJSONArray("result");
				if (jArrayResult == null) {
					mListener.onFailure(2);
					return;
				}

				mListener.onSuccess(new TransactionsList(result, mRequestSignature));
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
