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
 * Builds the authorize request body; equality, hash and cache signature depend only on mFilters.
 */
public class WarplyAuthorizeRequest
{
    private final String KEY_RESPONSE_TYPE      = "response_type";
    private final String KEY_SCOPE              = "scope";
    private final String KEY_CLIENT_ID          = "client_id";
    private final String KEY_APP_ID             = "app_id";
    private final String KEY_CONFIRM            = "confirm";

    private HashMap<String, String>     mFilters;
    private long                        mCacheUpdateInterval = 0;
    private JSONObject                  mAuthorizeData       = new JSONObject();
    private JSONObject                  mInitialData         = new JSONObject();
    private boolean                     mIsRegister          = false;

    public WarplyAuthorizeRequest()
    {
        mFilters = new HashMap<String, String>();
    }

    /**
     * Shares the filter map with the source rather than copying it; authorize data, initial data
     * and the register flag keep their defaults.
     */
    public WarplyAuthorizeRequest(WarplyAuthorizeRequest copy)
    {
        if (copy != null)
        {
            mFilters = copy.mFilters;
            mCacheUpdateInterval = copy.mCacheUpdateInterval;
        }
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof WarplyAuthorizeRequest)
        {
            WarplyAuthorizeRequest other = (WarplyAuthorizeRequest) object;
            // Requests with equal filters compare equal even when their bodies differ.
            return other == this || mFilters == other.mFilters || mFilters != null && mFilters.equals(other.mFilters);
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // Throws if mFilters is null, which the copy constructor leaves when given null.
        return mFilters.hashCode();
    }

    public WarplyAuthorizeRequest setAuthorizeData(JSONObject authorizeData)
    {
        mAuthorizeData = authorizeData;
        return this;
    }

    public WarplyAuthorizeRequest setInitialData(JSONObject initialData)
    {
        mInitialData = initialData;
        return this;
    }

    public WarplyAuthorizeRequest setIsRegister(boolean isRegisterFlow)
    {
        mIsRegister = isRegisterFlow;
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
     * @return The same {@linkplain WarplyAuthorizeRequest authorize request} instance.
     */
    public WarplyAuthorizeRequest setCacheUpdateInterval(long updateInterval)
    {
        mCacheUpdateInterval = updateInterval;
        // Negative intervals clamp to 0, which turns caching off.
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
     * @return The same {@linkplain WarplyAuthorizeRequest authorize request} instance.
     */
    public WarplyAuthorizeRequest setUseCache(boolean useCache)
    {
        if (useCache)
        {
            // Keeps an existing positive interval; otherwise defaults to 600000 ms, ten minutes.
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
            bodyJsonObject.putOpt(KEY_RESPONSE_TYPE, "code");
            // Scope is the configured login type followed by " app_id"; that same login type is
            // also used as the key for the user id below.
            bodyJsonObject.putOpt(KEY_SCOPE,         WarplyProperty.getLoginType(Warply.getWarplyContext()) + " app_id");
            bodyJsonObject.putOpt(WarplyProperty.getLoginType(Warply.getWarplyContext()), mInitialData != null? mInitialData.optString("id") : "");


            if (mIsRegister)
            {
                // In the register flow client_id and app_id sit under "message"; mAuthorizeData
                // must be non-null here since it is dereferenced unchecked.
                JSONObject message = mAuthorizeData.optJSONObject("message");

                bodyJsonObject.putOpt(KEY_CLIENT_ID, message != null? message.optString("client_id") : "");
                bodyJsonObject.putOpt(KEY_APP_ID, message != null? message.optString("app_id") : "");
            }
            else
            {
                // Outside registration the ids are read from the top level, with "" when there is
                // no data.
                bodyJsonObject.putOpt(KEY_CLIENT_ID, mAuthorizeData != null? mAuthorizeData.optString("client_id") : "");
                bodyJsonObject.putOpt(KEY_APP_ID, mAuthorizeData != null? mAuthorizeData.optString("app_id") : "");
            }

            bodyJsonObject.putOpt(KEY_CONFIRM, "yes");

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
     * Generate SHA from Filter Hashcode
     * @return SHA Generated using Filter
     */
    public String getSignature()
    {
        /** String to hold the method signature value **/
        String signature = (mFilters != null) && (mFilters.size() > 0)?
                String.valueOf(mFilters.hashCode()) : "default_login_request";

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
