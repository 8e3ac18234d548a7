package ly.warp.sdk.io.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List of Address parsed from a response, tagged with the request signature that produced it.
 */
public class AddressList extends ArrayList<Address> {

    private static final long serialVersionUID = -188843583823948267L;
    private static final String JSON_KEY_RESULT = "result";

    /**
     * Request Signature is a string built by the class that performed the request concatenating
     * different properties of the request parameters to create a "signature" that can then be
     * used to give context to any processing of the response made by consumers of this class.
     */
    private String mRequestSignature = "";

    /**
     * Private so that callers can only set the signature through the parsing constructor.
     */
    private AddressList(@NonNull String requestSignature) {
        super();

        mRequestSignature = requestSignature;
    }

    public AddressList() {
        super();
    }

    /**
     * Instantiates a new AddressList with the elements, if any, in the json argument. If
     * processing fails for any reason the will be no elements added to the array.
     *
     * @param addressListJSONObject the address list JSON object
     * @param requestSignature      the request signature
     */
    public AddressList(@Nullable JSONObject addressListJSONObject, @NonNull String requestSignature) {
        this(requestSignature);

        if (addressListJSONObject == null) return;

        JSONArray jArray = addressListJSONObject.optJSONArray(JSON_KEY_RESULT);

        // Only element 1 of the "result" array is read, and it must itself be an array of address
        // objects. A result with 0 or 1 elements, or with a non-array at index 1, yields an empty
        // list.
        if (jArray != null && jArray.length() > 1){
            JSONArray jar = jArray.optJSONArray(1);

            if (jar != null) {
                int lim = jar.length();
                for (int i = 0; i < lim; i++) {
                    // A non-object entry gives null here, which adds an Address with default
                    // fields rather than skipping the entry.
                    add(new Address(jar.optJSONObject(i)));
                }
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
