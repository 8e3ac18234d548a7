package ly.warp.sdk.io.request;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import ly.warp.sdk.Warply;
import ly.warp.sdk.utils.WarplyProperty;
import ly.warp.sdk.utils.constants.WarpConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token request body for the authorization_code grant. Client credentials come either from the top
 * level of the authorize data or from its nested message object.
 */
public class WarplyTokenAuthorizeRequest {
    private final String KEY_GRANT_TYPE = "grant_type";
    private final String KEY_CODE = "code";
    private final String KEY_CLIENT_ID = "client_id";
    private final String KEY_CLIENT_SECRET = "client_secret";
    private final String KEY_SCOPE = "scope";
    private final String KEY_REDIRECT_URI = "redirect_uri";

    private HashMap<String, String> mFilters;
    private long mCacheUpdateInterval = 0;
    private JSONObject mAuthorizeData = new JSONObject();
    /**
     * Chooses where toJson reads client_id and client_secret; see toJson.
     */
    private boolean mIsRegister = false;

    /**
     * Init with default values
     */
    public WarplyTokenAuthorizeRequest() {
        mFilters = new HashMap<>();
    }

    /**
     * Init with the given {@link ly.warp.sdk.io.request.WarplyTokenAuthorizeRequest}.
     * @param copy The request to copy from.
     */
    public WarplyTokenAuthorizeRequest(WarplyTokenAuthorizeRequest copy) {
        if (copy != null) {
            // The map is shared by reference. Authorize data and the register flag are not copied,
            // so a copy built from a configured request sends an empty code and empty credentials.
            mFilters = copy.mFilters;
            mCacheUpdateInterval = copy.mCacheUpdateInterval;
        }
    }

    /**
     * Indicates whether the given object is equal to this instance.
     * @param object The object to compare with.
     * @return Returns true if the specified object is equal to this one, false otherwise.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof WarplyTokenAuthorizeRequest) {
            WarplyTokenAuthorizeRequest other = (WarplyTokenAuthorizeRequest) object;
            // Only mFilters is compared, so requests carrying different codes or credentials are
            // still equal.
            return other == this || (mFilters == other.mFilters || (mFilters != null && mFilters.equals(other.mFilters)));
        }

        return false;
    }

    /**
     * Retrieves the hash code of this instance.
     * @return Returns the hash code of this object.
     */
    @Override
    public int hashCode() {
        // Throws NullPointerException when mFilters is null, as after the copy constructor is
        // given null.
        return mFilters.hashCode();
    }

    /**
     * Sets the authorization data for this request.
     * @param authorizeData A {@code JSONObject} which contains all data related to author data request.
     */
    public WarplyTokenAuthorizeRequest setAuthorizeData(JSONObject authorizeData) {
        // Stored by reference, so the caller's later changes to this object show up in toJson.
        // Null is accepted and leads to empty strings in the body.
        this.mAuthorizeData = authorizeData;
        return this;
    }
    /**
     * Flags if this is a register flow or not (to use custom client ID and secret)
     */
    public WarplyTokenAuthorizeRequest setIsRegister(boolean isRegisterFlow) {
        this.mIsRegister = isRegisterFlow;
        return this;
    }

    /**
     * Retrieves the cache update interval for this request.
     * @return Returns the cache update interval for this request or 0 if cache is not used.
     */
    public long getCacheUpdateInterval() {
        return mCacheUpdateInterval;
    }

    /**
     * Sets the cache update interval for this request.
     *
     * If {@param updateInterval} is not greater than 0, cache is not used.
     * @param updateInterval The specified update interval in ms.
     * @return Returns this instance.
     */
    public WarplyTokenAuthorizeRequest setCacheUpdateInterval(long updateInterval) {
        this.mCacheUpdateInterval = updateInterval;
        // Negative intervals are clamped to 0, which means no caching.
        if (this.mCacheUpdateInterval < 0) {
            this.mCacheUpdateInterval = 0;
        }

        return this;
    }

    /**
     * Indicates whether cache is used.
     * @return Returns true if cache is used, false otherwise.
     */
    public boolean isUseCache() {
        return this.mCacheUpdateInterval > 0;
    }

    /**
     * Toggles the use of cache when receiving responses for this request.
     *
     * This is a convenience method for {@link ly.warp.sdk.io.request.WarplyTokenAuthorizeRequest#setCacheUpdateInterval}.
     * If caching is toggled on, the preset interval will be reused or the default will be used
     * if no interval was set. The default value is 10 minutes.
     *
     * If caching is toggled off, the method will simulate the same behaviour as setting the update interval
     * to 0 or any lower value.
     *
     * @param useCache Enables handling of cache when set to true, disables handling cache otherwise.
     * @return Returns this instance.
     */
    public WarplyTokenAuthorizeRequest setUseCache(boolean useCache) {
        if (useCache) {
            // Keeps a positive interval. Otherwise it uses 600000 ms, which is 10 minutes.
            this.mCacheUpdateInterval = this.mCacheUpdateInterval > 0 ? this.mCacheUpdateInterval : 1000 * 60 * 10;
        } else {
            this.mCacheUpdateInterval = 0;
        }

        return this;
    }

    /**
     * Convert the request to a {@code JSONObject} which can be used in the actual request.
     * @return Returns a {@code JSONObject} containing all information about the request.
     */
    public JSONObject toJson() {
        JSONObject bodyJsonObject = new JSONObject();

        try {
            bodyJsonObject.putOpt(KEY_GRANT_TYPE, "authorization_code");
            // optString returns "" when the key is absent, so a missing code is sent as an empty
            // string instead of being left out.
            bodyJsonObject.putOpt(KEY_CODE, this.mAuthorizeData != null ? this.mAuthorizeData.optString("code") : "");
            // Scope is the configured login type followed by " app_id". For example, a login type
            // of "email" gives "email app_id".
            bodyJsonObject.putOpt(KEY_SCOPE, WarplyProperty.getLoginType(Warply.getWarplyContext()) +" app_id");
            // Redirect URI is the configured base URL plus "/oauth/authorized". The base URL
            // should have no trailing slash, or the result will contain a double slash.
            bodyJsonObject.putOpt(KEY_REDIRECT_URI, WarplyProperty.getBaseUrl(Warply.getWarplyContext()) + "/oauth/" + "authorized");
            if (this.mIsRegister) {
                // In the register flow the credentials sit in a nested "message" object. If it is
                // absent, both fields are sent as "".
                JSONObject message = this.mAuthorizeData != null ? this.mAuthorizeData.optJSONObject("message") : null;
                bodyJsonObject.putOpt(KEY_CLIENT_ID, message != null ? message.optString(KEY_CLIENT_ID) : "");
                bodyJsonObject.putOpt(KEY_CLIENT_SECRET, message != null ? message.optString(KEY_CLIENT_SECRET) : "");
            } else {
                // In the normal flow the credentials are read from the top level of the authorize
                // data.
                bodyJsonObject.putOpt(KEY_CLIENT_ID, this.mAuthorizeData != null ? this.mAuthorizeData.optString(KEY_CLIENT_ID) : "");
                bodyJsonObject.putOpt(KEY_CLIENT_SECRET, this.mAuthorizeData != null ? this.mAuthorizeData.optString(KEY_CLIENT_SECRET) : "");
            }
        } catch (JSONException e) {
            if (WarpConstants.DEBUG) {
                e.printStackTrace();
            }
        }

        return bodyJsonObject;
    }

    /**
     * Retrieves the signature for this request. <br>
     * Each request generates a unique signature only if the request changes.
     * Requests having the same filters, return the same signature.
     *
     * @return A string which symbolizes the signature of this request.
     */
    public String getSignature() {
        // Unfiltered requests all share one signature, derived from a fixed per-class string.
        String signature = (mFilters != null && mFilters.size() > 0) ? String.valueOf(mFilters.hashCode()) : "default_login_request";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] b = messageDigest.digest(signature.getBytes("UTF-8"));
            signature = Base64.encodeToString(b, Base64.NO_WRAP);
        } catch (NullPointerException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // If hashing fails, the undigested string is returned as the signature.
            e.printStackTrace();
        }

        return signature;
    }
}
