/*
 * Collects the merchants found under context, then MAPP_SHOPS, then result in a response object,
 * and keeps the request signature it is given.
 */
package ly.warp.sdk.io.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantList extends ArrayList<Merchant> {

    private static final long serialVersionUID = -188843583823948267L;

    private static final String JSON_KEY_MAPP = "MAPP_SHOPS";
    private static final String JSON_KEY_CONTEXT = "context";
    private static final String JSON_KEY_RESULT = "result";

    /**
     * Stays empty for lists made with the no-argument constructor.
     */
    private String mRequestSignature = "";

    private MerchantList(String requestSignature) {
        this.mRequestSignature = requestSignature;
    }

    public MerchantList() {

    }

    public MerchantList(JSONObject merchantListJSONObject, String requestSignature) {
        this(requestSignature);
        // The argument must not be null, since it is dereferenced here. A missing context or
        // MAPP_SHOPS object returns an empty list that still keeps the signature.
        merchantListJSONObject = merchantListJSONObject.optJSONObject(JSON_KEY_CONTEXT);
        if (merchantListJSONObject == null) return;
        JSONObject merchantListMapp = merchantListJSONObject.optJSONObject(JSON_KEY_MAPP);
        if (merchantListMapp == null) return;
        JSONArray jArray = merchantListMapp.optJSONArray(JSON_KEY_RESULT);
        if (jArray != null) {
            int lim = jArray.length();
            for (int i = 0; i < lim; i++) {
                // An element that is not an object gives null, which Merchant turns into an entry
                // with default values, so the list length always equals the array length.
                add(new Merchant(jArray.optJSONObject(i)));
            }
        }
    }

    @NonNull
    public String getRequestSignature() {
        return this.mRequestSignature;
    }
}
