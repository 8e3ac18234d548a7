/*
 * Builds the JSON body for a retrieve_categories call, along with a cache key and a cache interval
 * for it. Callers set the language and cache options through chained setters, then read toJson for
 * the body and getSignature for the key. Because getSignature calls toJson itself, the key follows
 * whatever language is set at that moment. Equality and hashing look only at the filters map,
 * which the copy constructor shares with its source.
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

public class WarplyMerchantCategoriesRequest {

    private HashMap<String, String> mFilters;
    private long mCacheUpdateInterval = 0;
    private final String KEY_ACTION = "action";
    private final String KEY_ACTION_VALUE = "retrieve_categories";
    private final String KEY_LANGUAGE = "language";

    /**
     * Read from stored properties when each instance is created; setLanguage overrides it, and a
     * null value makes toJson leave the language key out.
     */
    private String mLanguage = WarplyProperty.getLanguage(Warply.getWarplyContext());

    public WarplyMerchantCategoriesRequest() {
        this.mFilters = new HashMap<>();
    }

    /**
     * Shares the same filters map as the source rather than copying it, and carries over the
     * language; a null source leaves mFilters null.
     */
    public WarplyMerchantCategoriesRequest(WarplyMerchantCategoriesRequest warplyShopCategoriesRequest) {
        if (warplyShopCategoriesRequest != null) {
            this.mFilters = warplyShopCategoriesRequest.mFilters;
            this.mCacheUpdateInterval = warplyShopCategoriesRequest.mCacheUpdateInterval;
            this.mLanguage = warplyShopCategoriesRequest.mLanguage;
        }
    }

    /**
     * Language and interval play no part here, so two new requests with empty maps are equal even
     * if one uses "en" and the other "el".
     */
    @Override
    public boolean equals(Object compareTo) {
        if (compareTo instanceof WarplyMerchantCategoriesRequest) {
            WarplyMerchantCategoriesRequest wrappedOberjct = (WarplyMerchantCategoriesRequest) compareTo;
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

    public WarplyMerchantCategoriesRequest setLanguage(String lan) {
        this.mLanguage = lan;
        return this;
    }

    public long getCacheUpdateInterval() {
        return mCacheUpdateInterval;
    }

    /**
     * Negative input clamps to zero, which turns caching off: setCacheUpdateInterval(-5) leaves 0,
     * and isUseCache then returns false.
     */
    public WarplyMerchantCategoriesRequest setCacheUpdateInterval(long th) {
        this.mCacheUpdateInterval = th;

        if(mCacheUpdateInterval < 0) {
            mCacheUpdateInterval = 0;
        }

        return this;
    }

    public boolean isUseCache() {
        return mCacheUpdateInterval > 0;
    }

    public WarplyMerchantCategoriesRequest setUseCache(boolean isUseCache) {

        // An interval that is already positive, such as 30000, is kept; only zero is replaced by
        // the default.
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
            // putOpt adds a pair only when its value is non-null, so the fixed action always
            // appears but a null language is dropped.
            bodyJsonObject.putOpt(KEY_ACTION, KEY_ACTION_VALUE);
            bodyJsonObject.putOpt(KEY_LANGUAGE, mLanguage);
        } catch (JSONException e) {
            if (WarpConstants.DEBUG)
                e.printStackTrace();
        }

        return bodyJsonObject;
    }

    public String getSignature() {
        String signatureString = "";
        // Empty filters fall back to a fixed per-class string; the body added to it gives each
        // language its own cache key.
        if (mFilters != null && mFilters.size() > 0) {
            signatureString = String.valueOf(mFilters.hashCode());
        } else {
            signatureString = "default_shopcategories_request";
        }
        // The hashed text is the prefix followed by the JSON text of the action and language.
        signatureString += toJson();

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] sig = md.digest(signatureString.getBytes("UTF-8"));
            // The 32 SHA-256 bytes encode to 44 Base64 characters with no line break; if hashing
            // throws, the unhashed text is returned instead.
            signatureString = Base64.encodeToString(sig, Base64.NO_WRAP);
        } catch (NullPointerException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return signatureString;
    }
}
