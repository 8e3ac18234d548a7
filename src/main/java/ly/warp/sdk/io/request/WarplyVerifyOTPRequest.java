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
 * Body for verifying a one-time password against the app's configured UUID.
 */
public class WarplyVerifyOTPRequest {
    private final String KEY_CHANNEL = "channel";
    private final String KEY_APP_UUID = "app_uuid";
    private final String KEY_OTP = "conf_code";
    private final String KEY_SCOPE = "scope";
    private final String KEY_OTP_UUID = "otp_uuid";

    private HashMap<String, String> mFilters;
    private long mCacheUpdateInterval = 0;
    private String mOtp = "";
    private String mScope = "";
    private String mOtpUuid = "";

    /**
     * Init with default values
     */
    public WarplyVerifyOTPRequest() {
        mFilters = new HashMap<>();
    }

    /**
     * Init with the given {@link WarplyVerifyOTPRequest}.
     * @param copy The request to copy from.
     */
    public WarplyVerifyOTPRequest(WarplyVerifyOTPRequest copy) {
        if (copy != null) {
            mFilters = copy.mFilters;
            mCacheUpdateInterval = copy.mCacheUpdateInterval;
            mOtp = copy.mOtp;
            mScope = copy.mScope;
            mOtpUuid = copy.mOtpUuid;
        }
    }

    /**
     * Indicates whether the given object is equal to this instance.
     * @param object The object to compare with.
     * @return Returns true if the specified object is equal to this one, false otherwise.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof WarplyVerifyOTPRequest) {
            WarplyVerifyOTPRequest other = (WarplyVerifyOTPRequest) object;
            // The OTP values are not part of equality, so requests with different codes compare
            // equal.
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
        // Throws NullPointerException when mFilters is null.
        return mFilters.hashCode();
    }

    /**
     * Sets the OTP (One Time Password) for this request.
     * @param otp The specified OTP.
     */
    public WarplyVerifyOTPRequest setOtp(String otp) {
        // A null OTP makes putOpt drop "conf_code" from the body.
        this.mOtp = otp;
        return this;
    }

    /**
     * Sets the OTP UUID for this request.
     * @param otpuuid The specified OTP UUID.
     */
    public WarplyVerifyOTPRequest setOtpUuid(String otpuuid) {
        this.mOtpUuid = otpuuid;
        return this;
    }

    /**
     * Sets the Scope for this request.
     * @param scope The specified scope.
     */
    public WarplyVerifyOTPRequest setScope(String scope) {
        this.mScope = scope;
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
    public WarplyVerifyOTPRequest setCacheUpdateInterval(long updateInterval) {
        this.mCacheUpdateInterval = updateInterval;
        // Negative intervals are clamped to 0, which turns caching off.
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
     * This is a convenience method for {@link WarplyVerifyOTPRequest#setCacheUpdateInterval}.
     * If caching is toggled on, the preset interval will be reused or the default will be used
     * if no interval was set. The default value is 10 minutes.
     *
     * If caching is toggled off, the method will simulate the same behaviour as setting the update interval
     * to 0 or any lower value.
     *
     * @param useCache Enables handling of cache when set to true, disables handling cache otherwise.
     * @return Returns this instance.
     */
    public WarplyVerifyOTPRequest setUseCache(boolean useCache) {
        if (useCache) {
            // Keeps a positive interval. Otherwise it becomes 600000 ms, which is 10 minutes.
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
            bodyJsonObject.putOpt(KEY_CHANNEL, "mobile");
            // App UUID is read from the global SDK context each time toJson runs.
            bodyJsonObject.putOpt(KEY_APP_UUID, WarplyProperty.getAppUuid(Warply.getWarplyContext()));
            bodyJsonObject.putOpt(KEY_OTP, mOtp);
            bodyJsonObject.putOpt(KEY_OTP_UUID, mOtpUuid);
            bodyJsonObject.putOpt(KEY_SCOPE, mScope);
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
        // The OTP does not affect the signature, so all unfiltered verify requests share one.
        String signature = (mFilters != null && mFilters.size() > 0) ? String.valueOf(mFilters.hashCode()) : "default_verify_otp_request";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] b = messageDigest.digest(signature.getBytes("UTF-8"));
            signature = Base64.encodeToString(b, Base64.NO_WRAP);
        } catch (NullPointerException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // If digesting fails, the plain string is returned as the signature.
            e.printStackTrace();
        }

        return signature;
    }
}
