/*
 * Builds a JSON body with a fixed mobile channel, the app uuid, an msisdn and a scope, plus a
 * cache key and a cache interval. Callers set the msisdn and scope through chained setters, then
 * read toJson for the body and getSignature for the key. Equality, hashing and the key depend only
 * on the filters map, which copies share with their source.
 */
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

public class WarplyRequestOTPRequest {

    private HashMap<String, String> mFilters;
    private long mCacheUpdateInterval = 0;
    /**
     * Both default to "" and are sent as empty strings until set; setting one to null makes toJson
     * omit its key.
     */
    private String mMsisdn = "";
    private String mScope = "";

    private final String KEY_CHANNEL = "channel";
    private final String KEY_APP_UUID = "app_uuid";
    private final String KEY_MSISDN = "msisdn";
    private final String KEY_SCOPE = "scope";

    public WarplyRequestOTPRequest() {
        this.mFilters = new HashMap<>();
    }

    /**
     * Shares the filters map and copies the interval, so the msisdn and scope stay "" in the copy.
     */
    public WarplyRequestOTPRequest(WarplyRequestOTPRequest warplyRequestOTPRequest) {
        if (warplyRequestOTPRequest != null) {
            this.mFilters = warplyRequestOTPRequest.mFilters;
            this.mCacheUpdateInterval = warplyRequestOTPRequest.mCacheUpdateInterval;
        }
    }

    @Override
    public boolean equals(Object compareTo) {
        if (compareTo instanceof WarplyRequestOTPRequest) {
            WarplyRequestOTPRequest wrappedOberjct = (WarplyRequestOTPRequest) compareTo;
            return wrappedOberjct == this || mFilters == wrappedOberjct.mFilters ||
                    (mFilters != null && mFilters.equals(wrappedOberjct.mFilters));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return mFilters.hashCode();
    }

    public WarplyRequestOTPRequest setMsisdn(String msisdn) {
        this.mMsisdn = msisdn;
        return this;
    }

    public WarplyRequestOTPRequest setScope(String scope) {
        this.mScope = scope;
        return this;
    }

    public long getCacheUpdateInterval() {
        return mCacheUpdateInterval;
    }

    /**
     * Negative input clamps to zero, which turns caching off.
     */
    public WarplyRequestOTPRequest setCacheUpdateInterval(long th) {
        this.mCacheUpdateInterval = th;

        if(mCacheUpdateInterval < 0) {
            mCacheUpdateInterval = 0;
        }

        return this;
    }

    public boolean isUseCache() {
        return mCacheUpdateInterval > 0;
    }

    /**
     * A positive interval stays as it is; only zero takes the default.
     */
    public WarplyRequestOTPRequest setUseCache(boolean isUseCache) {

        if (isUseCache) {
            // default interval: 10 minutes
            this.mCacheUpdateInterval = mCacheUpdateInterval > 0 ?
                    mCacheUpdateInterval :
                    600000L;
        } else {
            this.mCacheUpdateInterval = 0;
        }

        return this;
    }

    public JSONObject toJson() {
        JSONObject bodyJsonObject = new JSONObject();
        try {
            bodyJsonObject.putOpt(KEY_CHANNEL, "mobile");
            // The app uuid is looked up each time toJson runs, not when the instance is built.
            bodyJsonObject.putOpt(KEY_APP_UUID, WarplyProperty.getAppUuid(Warply.getWarplyContext()));
            bodyJsonObject.putOpt(KEY_MSISDN, mMsisdn);
            bodyJsonObject.putOpt(KEY_SCOPE, mScope);
        } catch (JSONException e) {
            if (WarpConstants.DEBUG)
                e.printStackTrace();
        }

        return bodyJsonObject;
    }

    public String getSignature() {
        String signatureString = "";
        // The msisdn and scope are not hashed, so requests with equal filters get the same key
        // whatever they carry.
        if (mFilters != null && mFilters.size() > 0) {
            signatureString = String.valueOf(mFilters.hashCode());
        } else {
            signatureString = "default_request_otp_request";
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] sig = md.digest(signatureString.getBytes("UTF-8"));
            // The 32 SHA-256 bytes encode to 44 Base64 characters; if an exception is thrown, the
            // unhashed text is the result.
            signatureString = Base64.encodeToString(sig, Base64.NO_WRAP);
        } catch (NullPointerException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return signatureString;
    }
}
