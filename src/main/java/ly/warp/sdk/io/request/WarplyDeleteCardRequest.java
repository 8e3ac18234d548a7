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
 * WarplyDeleteCardRequest class used to represent a request to delete a card of the logged customer
 */
public class WarplyDeleteCardRequest {

    ///////////////////////////////////////////////////////////////////////////
    // Keys
    ///////////////////////////////////////////////////////////////////////////
    private final String KEY_ACTION = "action";
    private final String KEY_ACTION_VALUE = "delete_card";

    private final String KEY_TOKEN = "token";

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////
    private HashMap<String, String> mFilters;
    private long mCacheUpdateInterval = 0;

    private String mToken = "";

    /**
     * Create a new {@link WarplyDeleteCardRequest}
     */
    public WarplyDeleteCardRequest() {
        mFilters = new HashMap<String, String>();
    }

    /**
     * Clone a {@link WarplyDeleteCardRequest}
     *
     * @param other the request object to be copied
     */
    public WarplyDeleteCardRequest(WarplyDeleteCardRequest other) {
        if (other != null) {
            mFilters = other.mFilters;
            mCacheUpdateInterval = other.mCacheUpdateInterval;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Object method override
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean equals(Object o) {
        if (o instanceof WarplyDeleteCardRequest) {
            WarplyDeleteCardRequest other = (WarplyDeleteCardRequest) o;
            // Equality and hashing depend only on filters, so requests for different card tokens
            // are equal.
            return (other == this) || (mFilters == other.mFilters) || (mFilters != null && mFilters.equals(other.mFilters));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException when filters is null, as after copying from a null request.
        return mFilters.hashCode();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Setters
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Sets card token.
     *
     * @param _token the cards token to be sent with this request
     * @return the same {@link WarplyDeleteCardRequest}
     */
    public WarplyDeleteCardRequest setCardToken(String _token) {
        mToken = _token;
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
     * @return the same {@link WarplyDeleteCardRequest}
     */
    public WarplyDeleteCardRequest setCacheUpdateInterval(long updateInterval) {
        this.mCacheUpdateInterval = updateInterval;

        // Negative values are clamped to 0, which turns caching off.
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
     * @return the same {@link WarplyDeleteCardRequest}
     */
    public WarplyDeleteCardRequest setUseCache(boolean useCache) {
        if (useCache) {
            // Uses the existing positive interval, or 600000 ms, which is 10 minutes, when there
            // is none.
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
     * @return the {@link JSONObject} representation of this {@link WarplyDeleteCardRequest}
     */
    public JSONObject toJson() {
        JSONObject bodyJsonObject = new JSONObject();

        try {
            // Unlike the address requests, this body is flat: action and token sit at the top
            // level with no consumer_data wrapper.
            bodyJsonObject.putOpt(KEY_ACTION, KEY_ACTION_VALUE);
            // An unset token is sent as an empty string; a null token drops the key, because
            // putOpt skips null values.
            bodyJsonObject.putOpt(KEY_TOKEN, mToken);
        } catch (JSONException e) {
            if(WarpConstants.DEBUG) {
                e.printStackTrace();
            }
        }
        return bodyJsonObject;
    }

    /**
     * SHA-256 of the filter hash or of the fixed default text, Base64 encoded without line breaks.
     * With no way to add filters here, every instance yields the same key.
     */
    public String getSignature() {
        String signature;

        if (mFilters != null && mFilters.size() > 0) {
            signature = String.valueOf(mFilters.hashCode());
        } else {
            signature = "default_delete_card_request";
        }

        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.getBytes("UTF-8"));
            signature = Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NullPointerException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // When the digest fails, the raw, unhashed text is returned.
            e.printStackTrace();
        }

        return signature;
    }

}
