/*
 * Reads a purchase from JSON: uuid, creation text, product name and a numeric value. Missing
 * strings stay "" and a missing value stays 0.
 */
package ly.warp.sdk.io.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A purchase of the logged customer; a missing value stays 0.
 */
public class Transaction implements Serializable {

    private static final long serialVersionUID = -4754964462459705285L;
    private static final String UUID = "uuid";
    private static final String CREATED = "created";
    private static final String PRODUCT_NAME = "product_name";
    private static final String VALUE = "value";

    private String uuid = "";
    private String created = "";
    private String productName = "";
    private double value = 0;

    public Transaction(JSONObject json) {
        if (json != null) {
            uuid = json.optString(UUID);
            created = json.optString(CREATED);
            productName = json.optString(PRODUCT_NAME);
            // The fallback is needed because optDouble without one returns NaN; here a missing or
            // non-numeric value keeps 0, while "12.5" gives 12.5.
            value = json.optDouble(VALUE, value);
        }
    }

    public String getUuid() {
        return uuid;
    }

    public String getCreated() {
        return created;
    }

    public String getProductName() {
        return productName;
    }

    public double getValue() {
        return value;
    }
}
