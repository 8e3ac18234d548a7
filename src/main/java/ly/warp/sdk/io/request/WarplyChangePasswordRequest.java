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
 * Builds the change password body; the passwords do not affect equality, hash or signature.
 */
public class WarplyChangePasswordRequest
{
    private final String KEY_CHANNEL            = "channel";
    private final String KEY_OLD_PASSWORD       = "old_password";
    private final String KEY_NEW_PASSWORD       = "new_password";

    private HashMap<String, String>     mFilters;
    private long                        mCacheUpdateInterval = 0;
    private String                      mOldPassword         = "";
    private String                      mNewPassword         = "";

    public WarplyChangePasswordRequest()
    {
        mFilters = new HashMap<String, String>();
    }

    /**
     * The filter map is shared, not copied, and the passwords stay "".
     */
    public WarplyChangePasswordRequest(WarplyChangePasswordRequest copy)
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
        if (object instanceof WarplyChangePasswordRequest)
        {
            WarplyChangePasswordRequest other = (WarplyChangePasswordRequest) object;
            // Two requests with different passwords but equal filters are equal.
            return other == this || mFilters == other.mFilters || mFilters != null && mFilters.equals(other.mFilters);
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // Throws when mFilters is null after copying from null.
        return mFilters.hashCode();
    }

    public WarplyChangePasswordRequest setOldPassword(String oldPassword)
    {
        mOldPassword = oldPassword;
        return this;
    }

    public WarplyChangePasswordRequest setNewPassword(String newPassword)
    {
        mNewPassword = newPassword;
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
     * @return The same {@linkplain WarplyChangePasswordRequest change password request} instance.
     */
    public WarplyChangePasswordRequest setCacheUpdateInterval(long updateInterval)
    {
        mCacheUpdateInterval = updateInterval;
        // Negative values clamp to 0, meaning no caching.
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
     * @return The same {@linkplain WarplyChangePasswordRequest change password request} instance.
     */
    public WarplyChangePasswordRequest setUseCache(boolean useCache)
    {
        if (useCache)
        {
            // Reuses a positive interval, else ten minutes (600000 ms).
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
            // The channel is always "mobile"; null passwords are dropped by putOpt.
            bodyJsonObject.putOpt(KEY_CHANNEL, "mobile");
            bodyJsonObject.putOpt(KEY_OLD_PASSWORD, mOldPassword);
            bodyJsonObject.putOpt(KEY_NEW_PASSWORD, mNewPassword);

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
                String.valueOf(mFilters.hashCode()) : "default_change_password_request";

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
