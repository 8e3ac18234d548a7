/*
 * Reads a product's uuid, sku, name and category name from JSON; each missing key, or a null
 * object, leaves "".
 */
package ly.warp.sdk.io.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A product of the merchant; every field is a string defaulting to "".
 */
public class Product implements Serializable {

    private static final long serialVersionUID = -4754964462459705285L;
    private static final String UUID = "uuid";
    private static final String SKU = "sku";
    private static final String NAME = "name";
    private static final String CATEGORY_NAME = "category_name";

    private String uuid = "";
    private String sku = "";
    private String name = "";
    private String categoryName = "";

    /**
     * Given {"name":"Tea","sku":"T1"}, name is "Tea", sku is "T1", and uuid and categoryName stay
     * "".
     */
    public Product(JSONObject json) {
        if (json != null) {
            uuid = json.optString(UUID);
            sku = json.optString(SKU);
            name = json.optString(NAME);
            categoryName = json.optString(CATEGORY_NAME);
        }
    }

    public String getUuid() {
        return uuid;
    }

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
