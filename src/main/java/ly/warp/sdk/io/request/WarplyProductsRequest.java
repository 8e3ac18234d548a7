/*
 * Builds the body for a get_all_multilingual call, carrying a language, a merchant id and a
 * category filter, plus a cache key and a cache interval. Callers set the category, language and
 * caching through chained setters, then read toJson for the body and getSignature for the key.
 * Equality, hashing and the key depend only on the filters map. The category and language go into
 * the body but not into the key.
 */
package ly.warp.sdk.io.request;

import android.text.TextUtils;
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

public class WarplyProductsRequest {

    private HashMap<String, String> mFilters;
    private long mCacheUpdateInterval = 0;
    /**
     * An empty or null category is sent as JSON null rather than as an empty string.
     */
    private String mProductsCategory = "";
    private final String KEY_ACTION = "action";
    private final String KEY_MERCHANT_ID = "merchant_id";
    private final String KEY_LANGUAGE = "language";
    private final String KEY_FILTERS = "filters";
    private final String KEY_CATEGORY_NAME = "category_name";
    private final String KEY_ACTION_VALUE = "get_all_multilingual";

    /**
     * Read from stored properties when each instance is created; setLanguage overrides it.
     */
    private String mLanguage = WarplyProperty.getLanguage(Warply.getWarplyContext());

    public WarplyProductsRequest() {
        this.mFilters = new HashMap<>();
    }

    /**
     * Shares the filters map and copies the interval only, so the copy starts with an empty
     * category and reads the language afresh from properties.
     */
    public WarplyProductsRequest(WarplyProductsRequest warplyReviewsRequest) {
        if (warplyReviewsRequest != null) {
            this.mFilters = warplyReviewsRequest.mFilters;
            this.mCacheUpdateInterval = warplyReviewsRequest.mCacheUpdateInterval;
        }
    }

    @Override
    public boolean equals(Object compareTo) {
        if (compareTo instanceof WarplyProductsRequest) {
            WarplyProductsRequest wrappedOberjct = (WarplyProductsRequest) compareTo;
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

    public WarplyProductsRequest setProductFilter(String productCategory) {
        this.mProductsCategory = productCategory;
        return this;
    }

    public WarplyProductsRequest setLanguage(String lan) {
        this.mLanguage = lan;
        return this;
    }

    public long getCacheUpdateInterval() {
        return mCacheUpdateInterval;
    }

    /**
     * Negative input clamps to zero, which turns caching off: -5 becomes 0, and isUseCache returns
     * false.
     */
    public WarplyProductsRequest setCacheUpdateInterval(long th) {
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
     * A positive interval is kept; only zero takes the default.
     */
    public WarplyProductsRequest setUseCache(boolean isUseCache) {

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
            // The merchant id is read from properties each time toJson runs; putOpt leaves it out
            // when it is null, as it does a null language.
            bodyJsonObject.putOpt(KEY_MERCHANT_ID, WarplyProperty.getMerchantId(Warply.getWarplyContext()));

            JSONObject extraJson = new JSONObject();
            // put with JSONObject.NULL writes an explicit null: setProductFilter("") gives
            // "filters":{"category_name":null}, while setProductFilter("shoes") gives
            // {"category_name":"shoes"}.
            extraJson.put(KEY_CATEGORY_NAME, TextUtils.isEmpty(mProductsCategory) ? JSONObject.NULL : mProductsCategory);
            bodyJsonObject.put(KEY_FILTERS, extraJson);
        } catch (JSONException e) {
            if (WarpConstants.DEBUG)
                e.printStackTrace();
        }

        return bodyJsonObject;
    }

    public String getSignature() {
        String signatureString = "";
        // The body is not hashed, so requests for different categories or languages get the same
        // key when their filters match.
        if (mFilters != null && mFilters.size() > 0) {
            signatureString = String.valueOf(mFilters.hashCode());
        } else {
            signatureString = "default_products_request";
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] sig = md.digest(signatureString.getBytes("UTF-8"));
            // The 32 SHA-256 bytes encode to 44 Base64 characters without line breaks; if hashing
            // throws, the raw text is returned.
            signatureString = Base64.encodeToString(sig, Base64.NO_WRAP);
        } catch (NullPointerException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return signatureString;
    }
}
