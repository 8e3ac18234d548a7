/*
 * Reads a coupon from JSON: the code, its couponset, a numeric status and an expiration string.
 * Missing values stay "" or 0.
 */
package ly.warp.sdk.io.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A coupon of the logged customer and the couponset it comes from.
 */
public class Coupon implements Serializable {

    private static final long serialVersionUID = -4754964462459705285L;
    private static final String COUPON = "coupon";
    private static final String COUPONSET_UUID = "couponset_uuid";
    private static final String STATUS = "status";
    private static final String EXPIRATION = "expiration";

    private String coupon = "";
    private String couponsetUuid = "";
    private int status = 0;
    private String expiration = "";

    public Coupon(JSONObject json) {
        if (json != null) {
            coupon = json.optString(COUPON);
            couponsetUuid = json.optString(COUPONSET_UUID);
            // optInt gives 0 when the key is missing and turns a numeric string, such as "2", into
            // 2.
            status = json.optInt(STATUS);
            expiration = json.optString(EXPIRATION);
        }
    }

    public String getCoupon() {
        return coupon;
    }

    public String getCouponsetUuid() {
        return couponsetUuid;
    }

    public int getStatus() {
        return status;
    }

    public String getExpiration() {
        return expiration;
    }
}
