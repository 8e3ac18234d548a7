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
 * Request body for fetching tags in one language. Equality and hash code depend only on mFilters,
 * which no method shown here ever fills, so every instance compares equal; the signature also
 * depends on the body, so each language has its own.
 */
public class WarplyTagsRequest {
    private final String KEY_ACTION = "action";
    private final String KEY_ACTION_VALUE = "retrieve_multilingual";
    private final String KEY_LANGUAGE = "language";
    private final String KEY_ACTIVE = "active";

    private HashMap<String, String> mFilters;
    private long mCacheUpdateInterval = 0;
    /**
     * Read once, when the instance is built, from the global SDK context. Later changes to the
     * configured language do not reach an existing request unless setLanguage is called.
     */
    private String mLanguage = WarplyProperty.getLanguage(Warply.getWarplyContext());

    /**
     * Init with default values
     */
    public WarplyTagsRequest() {
        mFilters = new HashMap<>();
    }

    /**
     * Init with the given {@link ly.warp.sdk.io.request.WarplyTagsRequest}.
     * @param copy The request to copy from.
     */
    public WarplyTagsRequest(WarplyTagsRequest copy) {
        if (copy != null) {
            // The map reference is shared with the copy, not duplicated.
            mFilters = copy.mFilters;
            mCacheUpdateInterval = copy.mCacheUpdateInterval;
            mLanguage = copy.mLanguage;
        }
    }

    /**
     * Indicates whether the given object is equal to this instance.
     * @param object The object to compare with.
     * @return Returns true if the specified object is equal to this one, false otherwise.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof WarplyTagsRequest) {
            WarplyTagsRequest other = (WarplyTagsRequest) object;
            // Only mFilters is compared, so two requests with different languages or cache
            // intervals are still equal.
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
        // Throws NullPointerException if mFilters is null, which happens when the copy constructor
        // is given null.
        return mFilters.hashCode();
    }

    /**
     * Sets the language of tags to be fetched.
     * @param lan The specified language.
     */
    public WarplyTagsRequest setLanguage(String lan) {
        mLanguage = lan;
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
    public WarplyTagsRequest setCacheUpdateInterval(long updateInterval) {
        this.mCacheUpdateInterval = updateInterval;
        // Negative intervals are clamped to 0, so isUseCache sees them as disabled.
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
     * This is a convenience method for {@link ly.warp.sdk.io.request.WarplyTagsRequest#setCacheUpdateInterval}.
     * If caching is toggled on, the preset interval will be reused or the default will be used
     * if no interval was set. The default value is 10 minutes.
     *
     * If caching is toggled off, the method will simulate the same behaviour as setting the update interval
     * to 0 or any lower value.
     *
     * @param useCache Enables handling of cache when set to true, disables handling cache otherwise.
     * @return Returns this instance.
     */
    public WarplyTagsRequest setUseCache(boolean useCache) {
        if (useCache) {
            // Keeps an interval already above 0. Otherwise it uses 1000 * 60 * 10 = 600000 ms,
            // which is 10 minutes.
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
            bodyJsonObject.putOpt(KEY_ACTION, KEY_ACTION_VALUE);
            // putOpt skips null values, so a null language leaves the key out of the body instead
            // of sending null.
            bodyJsonObject.putOpt(KEY_LANGUAGE, mLanguage);
            bodyJsonObject.putOpt(KEY_ACTIVE, true);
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
     * Requests having the same filters and body, return the same signature.
     *
     * @return A string which symbolizes the signature of this request.
     */
    public String getSignature() {
        // The filter hash, or a fixed per-class string when there are no filters, is digested
        // together with the body, so requests in other languages get other signatures.
        String signature = (mFilters != null && mFilters.size() > 0) ? String.valueOf(mFilters.hashCode()) : "default_tags_request";
        signature += toJson();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] b = messageDigest.digest(signature.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 output on one line, which suits use as a key.
            signature = Base64.encodeToString(b, Base64.NO_WRAP);
        } catch (NullPointerException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // On failure the plain hash or fixed string is returned undigested, so the signature
            // format differs from the normal case.
            e.printStackTrace();
        }

        return signature;
    }
}
