/*
 * Forwards a NewCampaignList built from the full response when status is 1, and otherwise the
 * status itself as the failure code. No "result" array is required, and a null listener drops
 * everything.
 */
package ly.warp.sdk.io.callbacks;

import ly.warp.sdk.io.models.NewCampaignList;

import org.json.JSONObject;

public class NewCampaignsHook implements CallbackReceiver<JSONObject> {

	private final CallbackReceiver<NewCampaignList> mListener;
	private final String mRequestSignature;

	public NewCampaignsHook(CallbackReceiver<NewCampaignList> listener, String requestSignature) {
		mListener = listener;
		mRequestSignature = requestSignature;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (mListener != null) {
			// An absent status reads as 2, which makes the call fail with 2.
			int status = result.optInt("status", 2);

			if (status == 1) {
				mListener.onSuccess(new NewCampaignList(result, mRequestSignature));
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
