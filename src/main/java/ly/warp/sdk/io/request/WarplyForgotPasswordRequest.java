package ly.warp.sdk.io.request;

import android.text.TextUtils;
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
 * WarplyForgotPasswordRequest class used to represent a forgot password request
 */
public class WarplyForgotPasswordRequest {

    ///////////////////////////////////////////////////////////////////////////
    // Keys
    ///////////////////////////////////////////////////////////////////////////
    private final String KEY_CHANNEL = "channel";
    private final String KEY_ID = "id";
    private final String KEY_APP_UUID = "app_uuid";
    private final String KEY_CONF_CODE = "conf_code";
    private final String KEY_OTP_UUID = "otp_uuid";

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////
    private HashMap<String, String> mFilters;
    private long mCacheUpdateInterval = 0;

    private String mId = "";
    private String mOtp = "";
    private String mOtpUuid = "";

    /**
     * Create a new {@link WarplyForgotPasswordRequest}
     */
    public WarplyForgotPasswordRequest() {
        mFilters = new HashMap<String, String>();
    }

    /**
     * Clone a {@link WarplyForgotPasswordRequest}
     *
     * @param other the request object to be copied
     */
    public WarplyForgotPasswordRequest(WarplyForgotPasswordRequest other) {
        if (other != null) {
            mFilters = other.mFilters;
            mCacheUpdateInterval = other.mCacheUpdateInterval;
            mId = other.mId;
            mOtp = other.mOtp;
            mOtpUuid = other.mOtpUuid;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Object method override
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean equals(Object o) {
        if (o instanceof WarplyForgotPasswordRequest) {
            WarplyForgotPasswordRequest other = (WarplyForgotPasswordRequest) o;
            // Equality depends on filters only, so requests with different ids or codes are equal.
            return (other == this) || (mFilters == other.mFilters) || (mFilters != null && mFilters.equals(other.mFilters));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException when filters is null.
        return mFilters.hashCode();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Setters
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Sets id
     *
     * @param id the id to be sent on this request
     * @return the same {@link WarplyForgotPasswordRequest}
     */
    public WarplyForgotPasswordRequest setId(String id) {
        mId = id;
        return this;
    }

    /**
     * Sets otp
     *
     * @param otp the otp to be sent on this request
     * @return the same {@link WarplyForgotPasswordRequest}
     */
    public WarplyForgotPasswordRequest setOtp(String otp) {
        mOtp = otp;
        return this;
    }

    /**
     * Sets otpuuid
     *
     * @param otpuuid the otpuuid to be sent on this request
     * @return the same {@link WarplyForgotPasswordRequest}
     */
    public WarplyForgotPasswordRequest setOtpUuid(String otpuuid) {
        mOtpUuid = otpuuid;
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Accessors / Modifiers
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Gets the cache update interval
     *
     * @return the cache update interval in milliseconds or 0 in case of no cache
     */
    public long getCacheUpdateInterval() {
        return mCacheUpdateInterval;
    }

    /**
     * Sets the cache update interval
     *
     * @param updateInterval a number representing the cache update interval time in milliseconds
     * @return the same {@link WarplyForgotPasswordRequest}
     */
    public WarplyForgotPasswordRequest setCacheUpdateInterval(long updateInterval) {
        this.mCacheUpdateInterval = updateInterval;

        // Clamped so the interval is never negative.
        if (mCacheUpdateInterval < 0) {
            mCacheUpdateInterval = 0;
        }

        return this;
    }

    /**
     * Verifies if the request supports cached data to be loaded
     *
     * @return true if the cache update interval is greater than zero, false otherwise
     */
    public boolean isUseCache() {
        return mCacheUpdateInterval > 0;
    }

    /**
     * Sets if the request supports cached data. If set to true, will keep current
     * value of the cache update interval, or default value if not previously set.
     * If set to false, will set the cache update interval to zero
     *
     * @param useCache whether or not to activate cache
     * @return the same {@link WarplyForgotPasswordRequest}
     */
    public WarplyForgotPasswordRequest setUseCache(boolean useCache) {
        if (useCache) {
            // Falls back to 600000 ms, which is 10 minutes, when no positive interval is set.
            mCacheUpdateInterval = mCacheUpdateInterval > 0 ? mCacheUpdateInterval : 600000L;
        } else {
            mCacheUpdateInterval = 0;
        }

        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Network
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Returns the request object as a JSON object
     *
     * @return the {@link JSONObject} representation of this {@link WarplyForgotPasswordRequest}
     */
    public JSONObject toJson() {
        JSONObject bodyJsonObject = new JSONObject();

        try {
            // The channel is always "mobile", and the app uuid is read from the context on every
            // call to toJson.
            bodyJsonObject.putOpt(KEY_CHANNEL, "mobile");
            bodyJsonObject.putOpt(KEY_APP_UUID, WarplyProperty.getAppUuid(Warply.getWarplyContext()));
            bodyJsonObject.putOpt(KEY_ID, mId);

            // Without an otp this is the first step, which sends only the id. With an otp, the
            // code is sent as conf_code together with its otp uuid, even if that uuid is empty.
            if (!TextUtils.isEmpty(mOtp)) {
                bodyJsonObject.putOpt(KEY_CONF_CODE, mOtp);
                bodyJsonObject.putOpt(KEY_OTP_UUID, mOtpUuid);
            }
        } catch (JSONException e) {
            if(WarpConstants.DEBUG) {
                e.printStackTrace();
            }
        }
        return bodyJsonObject;
    }

    /**
     * Digest of the filter hash or the default text, Base64 encoded without line breaks; identical
     * for every instance, since filters are never filled.
     */
    public String getSignature() {
        String signature;

        if (mFilters != null && mFilters.size() > 0) {
            signature = String.valueOf(mFilters.hashCode());
        } else {
            signature = "default_forgot_password_request";
        }

        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.getBytes("UTF-8"));
            signature = Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NullPointerException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // When the digest fails, the unhashed text is returned.
            e.printStackTrace();
        }

        return signature;
    }

}
