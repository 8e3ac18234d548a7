/*
 * Builds the body for a get_points_history call, with the action nested inside a consumer_data
 * object, and derives a cache key and a cache interval for it. Callers set caching through chained
 * setters, then read toJson for the body and getSignature for the key. Equality, hashing and the
 * key depend only on the filters map, which the copy constructor shares with its source rather
 * than copying.
 */
package ly.warp.sdk.io.request;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import ly.warp.sdk.utils.constants.WarpConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class WarplyPointHistoryRequest {

	private HashMap<String, String> mFilters;
	private long mCacheUpdateInterval = 0;
	private final String KEY_MAPP = "consumer_data";
	private final String KEY_ACTION = "action";
	private final String KEY_ACTION_VALUE = "get_points_history";

	public WarplyPointHistoryRequest() {
		this.mFilters = new HashMap<>();
	}

	/**
	 * Shares the filters map with the source and copies the interval; a null source leaves
	 * mFilters null.
	 */
	public WarplyPointHistoryRequest(WarplyPointHistoryRequest warplyPointHistoryRequest) {
		if (warplyPointHistoryRequest != null) {
			this.mFilters = warplyPointHistoryRequest.mFilters;
			this.mCacheUpdateInterval = warplyPointHistoryRequest.mCacheUpdateInterval;
		}
	}

	@Override
	public boolean equals(Object compareTo) {
		if (compareTo instanceof WarplyPointHistoryRequest) {
			WarplyPointHistoryRequest wrappedOberjct = (WarplyPointHistoryRequest) compareTo;
			return wrappedOberjct == this || mFilters == wrappedOberjct.mFilters ||
					(mFilters != null && mFilters.equals(wrappedOberjct.mFilters));
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return mFilters.hashCode();
	}

	public long getCacheUpdateInterval() {
		return mCacheUpdateInterval;
	}

	/**
	 * Negative input clamps to zero, so setCacheUpdateInterval(-1) turns caching off and
	 * isUseCache returns false.
	 */
	public WarplyPointHistoryRequest setCacheUpdateInterval(long th) {
		this.mCacheUpdateInterval = th;

		if(mCacheUpdateInterval < 0) {
			mCacheUpdateInterval = 0;
		}

		return this;
	}

	public boolean isUseCache() {
		return mCacheUpdateInterval > 0;
	}

	/**
	 * With true, a positive interval such as 5000 stays as it is; only zero takes the default.
	 */
	public WarplyPointHistoryRequest setUseCache(boolean isUseCache) {

		if (isUseCache) {
			// default interval: 10 minutes
			this.mCacheUpdateInterval = mCacheUpdateInterval > 0 ?
					mCacheUpdateInterval :
					600000L;
		} else {
			this.mCacheUpdateInterval = 0;
		}

		return this;
	}

	public JSONObject toJson() {
		JSONObject bodyJsonObject = new JSONObject();
		try {
			JSONObject extraJson = new JSONObject();
			extraJson.putOpt(KEY_ACTION, KEY_ACTION_VALUE);
			// The result is {"consumer_data":{"action":"get_points_history"}}, and nothing in it
			// varies from one instance to another.
			bodyJsonObject.putOpt(KEY_MAPP, extraJson);
		} catch (JSONException e) {
			if (WarpConstants.DEBUG)
				e.printStackTrace();
		}

		return bodyJsonObject;
	}

	public String getSignature() {
		String signatureString = "";
		// The body is not hashed, so the key comes from the filters alone; with empty filters it
		// is the same for every instance.
		if (mFilters != null && mFilters.size() > 0) {
			signatureString = String.valueOf(mFilters.hashCode());
		} else {
			signatureString = "default_point_history_request";
		}

		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] sig = md.digest(signatureString.getBytes("UTF-8"));
			// The 32 digest bytes encode to 44 Base64 characters; if an exception is thrown, the
			// unhashed text is returned.
			signatureString = Base64.encodeToString(sig, Base64.NO_WRAP);
		} catch (NullPointerException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return signatureString;
	}

}
