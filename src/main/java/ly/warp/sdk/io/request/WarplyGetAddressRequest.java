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
 * WarplyGetAddressRequest class used to represent a request to retrieve list addresses from logged customer
 */
public class WarplyGetAddressRequest {

    ///////////////////////////////////////////////////////////////////////////
    // Keys
    ///////////////////////////////////////////////////////////////////////////
    private final String KEY_MAPP = "consumer_data";
    private final String KEY_ACTION = "action";
    private final String KEY_ACTION_VALUE = "handle_addresses_new";
    private final String KEY_PROCESS = "process";
    private final String KEY_PROCESS_VALUE = "get";

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////
    private HashMap<String, String> mFilters;
    private long mCacheUpdateInterval = 0;

    /**
     * Create a new {@link WarplyGetAddressRequest}
     *
     */
    public WarplyGetAddressRequest() {
        mFilters = new HashMap<String, String>();
    }

    /**
     * Clone a {@link WarplyGetAddressRequest}
     *
     * @param other the request object to be copied
     */
    public WarplyGetAddressRequest(WarplyGetAddressRequest other) {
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
        if (o instanceof WarplyGetAddressRequest) {
            WarplyGetAddressRequest other = (WarplyGetAddressRequest) o;
            // Equal when the filters match or are both the same reference.
            return (other == this) || (mFilters == other.mFilters) || (mFilters != null && mFilters.equals(other.mFilters));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException for a null filters map.
        return mFilters.hashCode();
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
     * @return the same {@link WarplyGetAddressRequest}
     */
    public WarplyGetAddressRequest setCacheUpdateInterval(long updateInterval) {
        this.mCacheUpdateInterval = updateInterval;

        // Negative values turn into 0, meaning no cache.
        if(mCacheUpdateInterval < 0) {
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
     * @return the same {@link WarplyGetAddressRequest}
     */
    public WarplyGetAddressRequest setUseCache(boolean useCache) {
        if(useCache) {
            // Keeps a positive interval, otherwise uses 600000 ms, which is 10 minutes.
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
     * @return the {@link JSONObject} representation of this {@link WarplyGetAddressRequest}
     */
    public JSONObject toJson() {
        JSONObject bodyJsonObject = new JSONObject();

        try {
            // The body carries only action and process under consumer_data, with no data object.
            JSONObject extraJson = new JSONObject();
            extraJson.putOpt(KEY_ACTION, KEY_ACTION_VALUE);
            extraJson.putOpt(KEY_PROCESS, KEY_PROCESS_VALUE);

            bodyJsonObject.putOpt(KEY_MAPP, extraJson);
        } catch (JSONException e) {
            if(WarpConstants.DEBUG) {
                e.printStackTrace();
            }
        }
        return bodyJsonObject;
    }

    /**
     * With filters always empty, every instance hashes the same default text and gets the same
     * key.
     */
    public String getSignature() {
        String signature;

        if (mFilters != null && mFilters.size() > 0) {
            signature = String.valueOf(mFilters.hashCode());
        } else {
            signature = "default_get_address_request";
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
