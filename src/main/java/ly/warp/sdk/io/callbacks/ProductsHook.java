/*
 * Wraps every JSON success in a ProductList with the request signature and forwards failures
 * unchanged. No status or array checks are made, and a null listener silently ignores both calls.
 */
package ly.warp.sdk.io.callbacks;

import ly.warp.sdk.io.models.ProductList;

import org.json.JSONObject;

public class ProductsHook implements CallbackReceiver<JSONObject> {

	private final CallbackReceiver<ProductList> mListener;
	private final String mRequestSignature;

	public ProductsHook(CallbackReceiver<ProductList> listener, String requestSignature) {
		mListener = listener;
		mRequestSignature = requestSignature;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (mListener != null) {
			mListener.onSuccess(new ProductList(result, mRequestSignature));
		}
	}

	@Override
	public void onFailure(int errorCode) {
		if (mListener != null) {
			mListener.onFailure(errorCode);
		}
	}
}
