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
 * WarplyDeleteAddressRequest class used to represent a request to delete addresses
 */
public class WarplyDeleteAddressRequest {

    ///////////////////////////////////////////////////////////////////////////
    // Keys
    ///////////////////////////////////////////////////////////////////////////
    private final String KEY_MAPP = "consumer_data";
    private final String KEY_ACTION = "action";
    private final String KEY_ACTION_VALUE = "handle_addresses_new";
    private final String KEY_PROCESS = "process";
    private final String KEY_PROCESS_VALUE = "delete";
    private final String KEY_DATA = "data";
    private final String KEY_UUID = "uuid";

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////
    private HashMap<String, String> mFilters;
    private long mCacheUpdateInterval = 0;

    private String mUuid = "";

    /**
     * Create a new {@link WarplyDeleteAddressRequest}
     */
    public WarplyDeleteAddressRequest() {
        mFilters = new HashMap<String, String>();
    }

    /**
     * Clone a {@link WarplyDeleteAddressRequest}
     *
     * @param other the request object to be copied
     */
    public WarplyDeleteAddressRequest(WarplyDeleteAddressRequest other) {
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
        if (o instanceof WarplyDeleteAddressRequest) {
            WarplyDeleteAddressRequest other = (WarplyDeleteAddressRequest) o;
            // Equality looks only at the filters map, so two requests for different uuids compare
            // equal while their filters match. The reference check also makes two copies sharing a
            // null map equal.
            return (other == this) || (mFilters == other.mFilters) || (mFilters != null && mFilters.equals(other.mFilters));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException when the map is null, which happens after copying from a
        // null request. That holds even though equals treats two null maps as equal.
        return mFilters.hashCode();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Setters
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Set uuid
     *
     * @param uuid the uuid of the address to delete
     * @return the same {@link WarplyDeleteAddressRequest}
     */
    public WarplyDeleteAddressRequest setUuid(String uuid) {
        mUuid = uuid;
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
     * @return the same {@link WarplyDeleteAddressRequest}
     */
    public WarplyDeleteAddressRequest setCacheUpdateInterval(long updateInterval) {
        this.mCacheUpdateInterval = updateInterval;

        // Negative intervals are clamped to 0, so a cache interval is never below zero and 0
        // always means no cache.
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
     * @return the same {@link WarplyDeleteAddressRequest}
     */
    public WarplyDeleteAddressRequest setUseCache(boolean useCache) {
        if (useCache) {
            // Keeps an interval already set; otherwise falls back to 600000 ms, which is 10
            // minutes.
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
     * @return the {@link JSONObject} representation of this {@link WarplyDeleteAddressRequest}
     */
    public JSONObject toJson() {
        JSONObject bodyJsonObject = new JSONObject();

        try {
            JSONObject extraJson = new JSONObject();
            // The action and process pair sits under the consumer_data object, not at the top
            // level of the body.
            extraJson.putOpt(KEY_ACTION, KEY_ACTION_VALUE);
            extraJson.putOpt(KEY_PROCESS, KEY_PROCESS_VALUE);

            JSONObject dataJson = new JSONObject();
            // The uuid is always sent, even when it was never set and is the empty string. A null
            // from setUuid leaves the key out, because putOpt skips null values.
            dataJson.putOpt(KEY_UUID, mUuid);

            extraJson.putOpt(KEY_DATA, dataJson);

            bodyJsonObject.putOpt(KEY_MAPP, extraJson);
        } catch (JSONException e) {
            if (WarpConstants.DEBUG) {
                e.printStackTrace();
            }
        }
        return bodyJsonObject;
    }

    /**
     * Builds a cache key from the SHA-256 of the filters' hash code, Base64 encoded without line
     * breaks. Nothing in this class adds filters, so the fixed default text is what gets hashed
     * and every instance gets the same key.
     */
    public String getSignature() {
        String signature;

        if (mFilters != null && mFilters.size() > 0) {
            signature = String.valueOf(mFilters.hashCode());
        } else {
            signature = "default_delete_address_request";
        }

        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.getBytes("UTF-8"));
            signature = Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NullPointerException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return signature;
    }
}
