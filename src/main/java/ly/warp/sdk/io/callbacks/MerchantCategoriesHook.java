/*
 * Builds a MerchantCategoriesList from every JSON success together with the request signature and
 * forwards failure codes as they are. No status or "result" check happens in this hook, and a null
 * listener ignores both calls.
 */
package ly.warp.sdk.io.callbacks;

import ly.warp.sdk.io.models.MerchantCategoriesList;

import org.json.JSONObject;

public class MerchantCategoriesHook implements CallbackReceiver<JSONObject> {

	private final CallbackReceiver<MerchantCategoriesList> mListener;
	private final String mRequestSignature;

	public MerchantCategoriesHook(CallbackReceiver<MerchantCategoriesList> listener, String requestSignature) {
		mListener = listener;
		mRequestSignature = requestSignature;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (mListener != null) {
			mListener.onSuccess(new MerchantCategoriesList(result, mRequestSignature));
		}
	}

	@Override
	public void onFailure(int errorCode) {
		if (mListener != null) {
			mListener.onFailure(errorCode);
		}
	}
}
