package ly.warp.sdk.io.request;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import ly.warp.sdk.Warply;
import ly.warp.sdk.utils.WarplyProperty;
import ly.warp.sdk.utils.constants.WarpConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the multilingual content retrieval body; equality and hash depend only on mFilters, the
 * signature on mFilters and the body.
 */
public class WarplyContentRequest
{
    private final String KEY_ACTION                 = "action";
    private final String KEY_ACTION_VALUE           = "retrieve_multilingual";
    private final String KEY_ACTIVE                 = "active";
    private final String KEY_LANGUAGE               = "language";
    private final String KEY_CATEGORY               = "category";
    private final String KEY_TAGS                   = "tags";

    private HashMap<String, String> mFilters;
    private long                    mCacheUpdateInterval    = 0L;
    private String                  mContentCategory        = "";
    private ArrayList<String>       mTags                   = new ArrayList<String>();
    /**
     * Language defaults from properties at construction, so the Warply context must be available
     * then.
     */
    private String                  mLanguage               = WarplyProperty.getLanguage(Warply.getWarplyContext());

    public WarplyContentRequest()
    {
        mFilters = new HashMap<String, String>();
    }

    public WarplyContentRequest(WarplyContentRequest copy)
    {
        if (copy != null)
        {
            // The copy shares the filter map.
            mFilters = copy.mFilters;
            mCacheUpdateInterval = copy.mCacheUpdateInterval;
            mContentCategory = copy.mContentCategory;
            mTags = copy.mTags;
            mLanguage = copy.mLanguage;
        }
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof WarplyContentRequest)
        {
            WarplyContentRequest other = (WarplyContentRequest) object;
            return other == this || mFilters == other.mFilters || mFilters != null && mFilters.equals(other.mFilters);
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // Throws if mFilters is null.
        return mFilters.hashCode();
    }

    public WarplyContentRequest setContentCategory(String contentCategory)
    {
        mContentCategory = contentCategory;
        return this;
    }

    public WarplyContentRequest setTags(ArrayList<String> tags)
    {
        mTags = tags;
        return this;
    }

    public WarplyContentRequest setLanguage(String lan)
    {
        mLanguage = lan;
        return this;
    }

    /**
     * Gets the update interval.
     * @return The minimum time, in milliseconds, to be elapsed prior the method uses cache data
     * or calls the API and updates the cache data.
     * @see #setCacheUpdateInterval(long)
     */
    public long getCacheUpdateInterval()
    {
        return mCacheUpdateInterval;
    }

    /**
     * Sets the minimum time the clients request goes to the api to update cache directly.
     * @param updateInterval The minimum time, in milliseconds, to be elapsed prior the method
     * uses cache data or calls the API and updates the cache data.
     * @return The same {@linkplain WarplyContentRequest content request} instance.
     */
    public WarplyContentRequest setCacheUpdateInterval(long updateInterval)
    {
        mCacheUpdateInterval = updateInterval;
        // A negative interval becomes 0, disabling cache.
        if (mCacheUpdateInterval < 0)
        {
            mCacheUpdateInterval = 0;
        }
        return this;
    }

    /**
     * Gets whether the method uses cache data.
     * @return <code>true</code> if the method uses or updates cache data; <code>false</code> otherwise.
     */
    public boolean isUseCache()
    {
        return mCacheUpdateInterval > 0;
    }

    /**
     * Sets whether the method uses cache data. If <code>true</code> will use the last update
     * interval ({@linkplain #getCacheUpdateInterval() cache update interval}) or 10 min
     * (600,000 milliseconds) by default.
     *
     * @param useCache <code>true</code> to use cache; <code>false</code>
     * otherwise (default).
     * @return The same {@linkplain WarplyContentRequest content request} instance.
     */
    public WarplyContentRequest setUseCache(boolean useCache)
    {
        if (useCache)
        {
            // Keeps the current positive interval, otherwise uses ten minutes.
            mCacheUpdateInterval = mCacheUpdateInterval > 0? mCacheUpdateInterval :
                                   600000L;
        }
        else
        {
            mCacheUpdateInterval = 0;
        }
        return this;
    }

    public JSONObject toJson()
    {
        JSONObject bodyJsonObject = new JSONObject();

        try
        {
            bodyJsonObject.putOpt(KEY_ACTION,   KEY_ACTION_VALUE);
            bodyJsonObject.putOpt(KEY_ACTIVE,   true);
            bodyJsonObject.putOpt(KEY_LANGUAGE, mLanguage);
            // An empty or null category is sent as explicit JSON null rather than omitted.
            bodyJsonObject.putOpt(KEY_CATEGORY, TextUtils.isEmpty(mContentCategory)? JSONObject.NULL : mContentCategory);

            /**
             * Forcing jsonArray on tags so that it does not format with [] parenthesis and instead
             * use JSONObject.NULL when array is empty
             */
            JSONArray jsArray = new JSONArray(mTags);

            // An empty tag list becomes JSON null; a null mTags from setTags would fail in the
            // JSONArray constructor first.
            bodyJsonObject.putOpt(KEY_TAGS, jsArray.length() == 0? JSONObject.NULL : jsArray);
        }
        catch (JSONException e)
        {
            if (WarpConstants.DEBUG)
            {
                e.printStackTrace();
            }
        }

        return bodyJsonObject;
    }

    /**
     * Generate SHA from Filter Hashcode and the body, so that requests for other content differ
     * @return SHA Generated using Filter and body
     */
    public String getSignature()
    {
        /** String to hold the method signature value **/
        String signature = (mFilters != null) && (mFilters.size() > 0)?
                String.valueOf(mFilters.hashCode()) : "default_content_request";
        signature += toJson();

        try
        {
            /** SHA256 instance **/
            MessageDigest instance = MessageDigest.getInstance("SHA-256");

            /** Update using Method Signature **/
            byte[] digest = instance.digest(signature.getBytes("UTF-8"));

            /** Finally obtaining the SHA values **/
            signature = Base64.encodeToString(digest, Base64.NO_WRAP);
        }
        catch (NullPointerException | NoSuchAlgorithmException | UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return signature;
    }
}
