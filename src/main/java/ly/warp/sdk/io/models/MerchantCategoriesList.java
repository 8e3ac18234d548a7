/*
 * Collects the merchant categories found under context, then MAPP_SHOPS, then result in a response
 * object, and keeps the request signature it is given.
 */
package ly.warp.sdk.io.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantCategoriesList extends ArrayList<MerchantCategory> {

    private static final long serialVersionUID = -188843583823948267L;

    private static final String JSON_KEY_MAPP = "MAPP_SHOPS";
    private static final String JSON_KEY_CONTEXT = "context";
    private static final String JSON_KEY_RESULT = "result";

    /**
     * Stays empty for lists made with the no-argument constructor.
     */
    private String mRequestSignature = "";


    private MerchantCategoriesList(String requestSignature) {
        this.mRequestSignature = requestSignature;
    }

    public MerchantCategoriesList() {

    }

    public MerchantCategoriesList(JSONObject merchantCategoriesListJSONObject, String requestSignature) {
        this(requestSignature);
        // The argument must not be null, since it is dereferenced here. A missing context or
        // MAPP_SHOPS object returns an empty list that still keeps the signature.
        merchantCategoriesListJSONObject = merchantCategoriesListJSONObject.optJSONObject(JSON_KEY_CONTEXT);
        if (merchantCategoriesListJSONObject == null) return;
        JSONObject merchantCategoriesMapp = merchantCategoriesListJSONObject.optJSONObject(JSON_KEY_MAPP);
        if (merchantCategoriesMapp == null) return;
        JSONArray jArray = merchantCategoriesMapp.optJSONArray(JSON_KEY_RESULT);
        if (jArray != null) {
            int lim = jArray.length();
            for (int i = 0; i < lim; i++) {
                // An element that is not an object gives null, which MerchantCategory turns into a
                // category with default values. As a result, the list length always equals the
                // array length.
                add(new MerchantCategory(jArray.optJSONObject(i)));
            }
        }
    }

    @NonNull
    public String getRequestSignature() {
        return this.mRequestSignature;
    }
}
