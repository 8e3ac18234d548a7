/*
 * Builds a TagsCategoriesList from every JSON success together with the request signature and
 * passes failure codes straight through. This hook does no status check, and a null listener drops
 * both outcomes.
 */
package ly.warp.sdk.io.callbacks;

import ly.warp.sdk.io.models.TagsCategoriesList;

import org.json.JSONObject;

public class TagsCategoriesHook implements CallbackReceiver<JSONObject> {

	private final CallbackReceiver<TagsCategoriesList> mListener;
	private final String mRequestSignature;

	public TagsCategoriesHook(CallbackReceiver<TagsCategoriesList> listener, String requestSignature) {
		mListener = listener;
		mRequestSignature = requestSignature;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (mListener != null) {
			mListener.onSuccess(new TagsCategoriesList(result, mRequestSignature));
		}
	}

	@Override
	public void onFailure(int errorCode) {
		if (mListener != null) {
			mListener.onFailure(errorCode);
		}
	}
}
