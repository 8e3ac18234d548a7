package ly.warp.sdk.io.request;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import ly.warp.sdk.utils.constants.WarpConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body for validating one coupon code.
 */
public class WarplyValidateCouponRequest {
    private final String KEY_ACTION = "action";
    private final String KEY_ACTION_VALUE = "validate";
    private final String KEY_COUPON = "coupon";

    private HashMap<String, String> mFilters;
    private long mCacheUpdateInterval = 0;
    private String mCoupon = "";

    /**
     * Init with default values
     */
    public WarplyValidateCouponRequest() {
        mFilters = new HashMap<>();
    }

    /**
     * Init with the given {@link ly.warp.sdk.io.request.WarplyValidateCouponRequest}.
     * @param copy The request to copy from.
     */
    public WarplyValidateCouponRequest(WarplyValidateCouponRequest copy) {
        if (copy != null) {
            // The coupon code is not copied, so the copy sends "" until setCoupon is called.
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
        if (object instanceof WarplyValidateCouponRequest) {
            WarplyValidateCouponRequest other = (WarplyValidateCouponRequest) object;
            // The coupon code is not part of equality. Requests for different coupons are equal
            // and share a signature.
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
        // Throws NullPointerException if mFilters is null, as after a null copy.
        return mFilters.hashCode();
    }

    /**
     * Sets the coupon
     */
    public WarplyValidateCouponRequest setCoupon(String code) {
        // A null code makes putOpt leave "coupon" out of the body.
        mCoupon = code;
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
    public WarplyValidateCouponRequest setCacheUpdateInterval(long updateInterval) {
        this.mCacheUpdateInterval = updateInterval;
        // Negative values are clamped to 0, which means no caching.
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
     * This is a convenience method for {@link ly.warp.sdk.io.request.WarplyValidateCouponRequest#setCacheUpdateInterval}.
     * If caching is toggled on, the preset interval will be reused or the default will be used
     * if no interval was set. The default value is 10 minutes.
     *
     * If caching is toggled off, the method will simulate the same behaviour as setting the update interval
     * to 0 or any lower value.
     *
     * @param useCache Enables handling of cache when set to true, disables handling cache otherwise.
     * @return Returns this instance.
     */
    public WarplyValidateCouponRequest setUseCache(boolean useCache) {
        if (useCache) {
            // A positive interval is kept. Otherwise it becomes 600000 ms.
            this.mCacheUpdateInterval = this.mCacheUpdateInterval > 0 ? this.mCacheUpdateInterval : 1000 * 60 * 10; // 10 minutes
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
            bodyJsonObject.putOpt(KEY_ACTION, KEY_ACTION_VALUE);
            bodyJsonObject.putOpt(KEY_COUPON, mCoupon);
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
        // The signature ignores the coupon. A signature-keyed cache would return one coupon's
        // result for another.
        String signature = (mFilters != null && mFilters.size() > 0) ? String.valueOf(mFilters.hashCode()) : "default_validate_coupon_request";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] b = messageDigest.digest(signature.getBytes("UTF-8"));
            signature = Base64.encodeToString(b, Base64.NO_WRAP);
        } catch (NullPointerException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // On failure the undigested string is returned.
            e.printStackTrace();
        }

        return signature;
    }
}
