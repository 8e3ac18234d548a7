package ly.warp.sdk.io.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List of Couponset parsed from the "MAPP_COUPON" array of a response, tagged with the request
 * signature.
 */
public class CouponsetsList extends ArrayList<Couponset> {

    private static final long serialVersionUID = -188843583823948267L;
    private static final String JSON_KEY_COUPON = "MAPP_COUPON";

    /**
     * Request Signature is a string built by the class that performed the request concatenating
     * different properties of the request parameters to create a "signature" that can then be
     * used to give context to any processing of the response made by consumers of this class.
     */
    private String mRequestSignature = "";

    /**
     * Private so that the signature is only set through the parsing constructor.
     */
    private CouponsetsList(@NonNull String requestSignature) {
        super();

        mRequestSignature = requestSignature;
    }

    public CouponsetsList() {
        super();
    }

    /**
     * Instantiates a new CouponsetsList with the elements, if any, in the json argument. If
     * processing fails for any reason the will be no elements added to the array.
     *
     * @param addressListJSONObject   the couponsets list JSON object
     * @param requestSignature      the request signature
     */
    public CouponsetsList(@Nullable JSONObject addressListJSONObject, @NonNull String requestSignature) {
        this(requestSignature);

        // A null response yields an empty list with the signature still set.
        if (addressListJSONObject == null) return;

        JSONArray jArray = addressListJSONObject.optJSONArray(JSON_KEY_COUPON);

        // A missing, non-array or empty "MAPP_COUPON" value adds nothing.
        if (jArray != null && jArray.length() > 0){

            int lim = jArray.length();
            for (int i = 0; i < lim; i++) {
                // A non-object entry becomes a Couponset with default fields, so the list size
                // always equals the array length.
                add(new Couponset(jArray.optJSONObject(i)));
            }

        }

    }

    /**
     * Returns the request signature used on the creation of the super class
     *
     * @return the request signature used on the creation of the super class
     */
    @NonNull
    public String getRequestSignature() {
        return mRequestSignature;
    }

}
