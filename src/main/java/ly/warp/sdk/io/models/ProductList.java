/*
 * Turns a response object into a list of Product entries and keeps the request signature it came
 * with. The parsing constructor walks context, then MAPP_PRODUCTS, then its result array, and
 * stops silently at any missing level, so callers get an empty list instead of an error.
 */
package ly.warp.sdk.io.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductList extends ArrayList<Product>
{
    private static final long serialVersionUID = -188843583823948267L;
    private static final String JSON_KEY_MAPP = "MAPP_PRODUCTS";
    private static final String JSON_KEY_CONTEXT = "context";
    private static final String JSON_KEY_RESULT = "result";
    private String mRequestSignature = "";

    /** Private constructor. */
    private ProductList(String requestSignature)
    {
        mRequestSignature = requestSignature;
    }

    /** Public constructor. */
    public ProductList() {}

    /**
     * Parse the JSONObject into a products list array.
     * @param productListJSONObject with info about the products list.
     */
    public ProductList(JSONObject productListJSONObject, String requestSignature)
    {
        // Runs first so the signature is stored even when parsing stops early below.
        this(requestSignature);

        // The argument must not be null, since it is read here before any check; the parameter is
        // then replaced by its context object.
        productListJSONObject = productListJSONObject.optJSONObject(JSON_KEY_CONTEXT);
        if(productListJSONObject == null)
        {
            return;
        }

        JSONObject productListMapp = productListJSONObject.optJSONObject(JSON_KEY_MAPP);
        if (productListMapp == null)
        {
            return;
        }

        JSONArray jArray = productListMapp.optJSONArray(JSON_KEY_RESULT);
        if (jArray != null)
        {
            for (int i = 0, lim = jArray.length(); i < lim; i++)
            {
                // An array item that is not an object gives null here, and that null is handed to
                // Product unchanged.
                add(new Product(jArray.optJSONObject(i)));
            }
        }
    }

    /**
     * Get the request signature.
     * @return The request signature.
     */
    @NonNull
    public String getRequestSignature()
    {
        return mRequestSignature;
    }

}
