/*
 * Builds the body for a retrieve_multilingual_categories call with a language and active set to
 * true, plus a cache key and a cache interval. Callers set the language and caching through
 * chained setters, then read toJson for the body and getSignature for the key, which calls toJson
 * itself. Equality and hashing look only at the filters map, which copies share with their source,
 * so the language changes the key but not equality.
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

public class WarplyTagsCategoriesRequest {

    private HashMap<String, String> mFilters;
    private long mCacheUpdateInterval = 0;
    private final String KEY_ACTION = "action";
    private final String KEY_ACTION_VALUE = "retrieve_multilingual_categories";
    private final String KEY_LANGUAGE = "language";
    private final String KEY_ACTIVE = "active";

    /**
     * Read from stored properties when each instance is created; setLanguage overrides it, and a
     * null value drops the key from the body.
     */
    private String mLanguage = WarplyProperty.getLanguage(Warply.getWarplyContext());

    public WarplyTagsCategoriesRequest() {
        this.mFilters = new HashMap<>();
    }

    /**
     * Shares filters by reference and copies the interval and language.
     */
    public WarplyTagsCategoriesRequest(WarplyTagsCategoriesRequest warplyTagsCategoriesRequest) {
        if (warplyTagsCategoriesRequest != null) {
            this.mFilters = warplyTagsCategoriesRequest.mFilters;
            this.mCacheUpdateInterval = warplyTagsCategoriesRequest.mCacheUpdateInterval;
            this.mLanguage = warplyTagsCategoriesRequest.mLanguage;
        }
    }

    /**
     * Two requests with equal maps are equal even when their languages differ.
     */
    @Override
    public boolean equals(Object compareTo) {
        if (compareTo instanceof WarplyTagsCategoriesRequest) {
            WarplyTagsCategoriesRequest wrappedOberjct = (WarplyTagsCategoriesRequest) compareTo;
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

    public WarplyTagsCategoriesRequest setLanguage(String lan) {
        this.mLanguage = lan;
        return this;
    }

    public long getCacheUpdateInterval() {
        return mCacheUpdateInterval;
    }

    /**
     * Negative input clamps to zero, so isUseCache then returns false.
     */
    public WarplyTagsCategoriesRequest setCacheUpdateInterval(long th) {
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
     * A positive interval such as 60000 is kept; only zero takes the default.
     */
    public WarplyTagsCategoriesRequest setUseCache(boolean isUseCache) {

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
            bodyJsonObject.putOpt(KEY_ACTION, KEY_ACTION_VALUE);
            bodyJsonObject.putOpt(KEY_LANGUAGE, mLanguage);
            // active is always true, and putOpt adds a pair only when its value is non-null.
            bodyJsonObject.putOpt(KEY_ACTIVE, true);
        } catch (JSONException e) {
            if (WarpConstants.DEBUG)
                e.printStackTrace();
        }

        return bodyJsonObject;
    }

    public String getSignature() {
        String signatureString = "";
        // Empty filters share one fixed text; the body added to it sets each language apart.
        if (mFilters != null && mFilters.size() > 0) {
            signatureString = String.valueOf(mFilters.hashCode());
        } else {
            signatureString = "default_tagscategories_request";
        }
        // The hashed text is the prefix followed by the body's JSON text, so the action, the
        // language and active all feed into the key.
        signatureString += toJson();

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] sig = md.digest(signatureString.getBytes("UTF-8"));
            // The 32 digest bytes encode to 44 Base64 characters with NO_WRAP; if an exception is
            // thrown, the unhashed text is returned.
            signatureString = Base64.encodeToString(sig, Base64.NO_WRAP);
        } catch (NullPointerException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return signatureString;
    }
}
