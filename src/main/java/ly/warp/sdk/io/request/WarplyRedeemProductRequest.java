/*
 * Builds the body for a vcurrency_purchase call that names a product by id and uuid, together with
 * the merchant id and a fixed cause of coupon, plus a cache key and a cache interval. Callers set
 * the product through setSku and setUuid, then read toJson for the body and getSignature for the
 * key. Equality, hashing and the key depend only on the filters map, which the copy constructor
 * shares with its source.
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

public class WarplyRedeemProductRequest {

    private HashMap<String, String> mFilters;
    private long mCacheUpdateInterval = 0;
    /**
     * Both default to "", so a request built without setSku or setUuid sends empty strings for
     * those keys.
     */
    private String mId = "";
    private String mUuid = "";

    private final String KEY_ACTION = "action";
    private final String KEY_ACTION_VALUE = "vcurrency_purchase";
    private final String KEY_MERCHANT_ID = "merchant_id";
    private final String KEY_PRODUCT_ID = "product_id";
    private final String KEY_PRODUCT_UUID = "product_uuid";
    private final String KEY_CAUSE = "cause";
    private final String KEY_CAUSE_VALUE = "coupon";

    public WarplyRedeemProductRequest() {
        this.mFilters = new HashMap<>();
    }

    /**
     * Copies only the filters reference and the interval, so the copy starts with an empty product
     * id and uuid.
     */
    public WarplyRedeemProductRequest(WarplyRedeemProductRequest warplyRedeemProductRequest) {
        if (warplyRedeemProductRequest != null) {
            this.mFilters = warplyRedeemProductRequest.mFilters;
            this.mCacheUpdateInterval = warplyRedeemProductRequest.mCacheUpdateInterval;
        }
    }

    @Override
    public boolean equals(Object compareTo) {
        if (compareTo instanceof WarplyRedeemProductRequest) {
            WarplyRedeemProductRequest wrappedOberjct = (WarplyRedeemProductRequest) compareTo;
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

    /**
     * The value given here is sent as product_id in the body.
     */
    public WarplyRedeemProductRequest setSku(String sku) {
        this.mId = sku;
        return this;
    }

    public WarplyRedeemProductRequest setUuid(String uuid) {
        this.mUuid = uuid;
        return this;
    }

    public long getCacheUpdateInterval() {
        return mCacheUpdateInterval;
    }

    /**
     * Negative input clamps to zero, which isUseCache reads as caching turned off.
     */
    public WarplyRedeemProductRequest setCacheUpdateInterval(long th) {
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
     * Keeps a positive interval; only zero takes the default.
     */
    public WarplyRedeemProductRequest setUseCache(boolean isUseCache) {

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
            // The merchant id is fetched from properties on each call, and putOpt leaves out any
            // null value, so setSku(null) drops product_id from the body.
            bodyJsonObject.putOpt(KEY_MERCHANT_ID, WarplyProperty.getMerchantId(Warply.getWarplyContext()));
            bodyJsonObject.putOpt(KEY_PRODUCT_ID, mId);
            bodyJsonObject.putOpt(KEY_PRODUCT_UUID, mUuid);
            bodyJsonObject.putOpt(KEY_CAUSE, KEY_CAUSE_VALUE);
        } catch (JSONException e) {
            if (WarpConstants.DEBUG)
                e.printStackTrace();
        }

        return bodyJsonObject;
    }

    public String getSignature() {
        String signatureString = "";
        // The product id and uuid are not hashed, so the key comes from the filters alone; with
        // empty filters it is the same for every product.
        if (mFilters != null && mFilters.size() > 0) {
            signatureString = String.valueOf(mFilters.hashCode());
        } else {
            signatureString = "default_redeem_product_request";
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] sig = md.digest(signatureString.getBytes("UTF-8"));
            // The 32 digest bytes become 44 Base64 characters; if an exception is thrown, the
            // unhashed text is returned.
            signatureString = Base64.encodeToString(sig, Base64.NO_WRAP);
        } catch (NullPointerException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return signatureString;
    }
}
