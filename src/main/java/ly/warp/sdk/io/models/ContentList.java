package ly.warp.sdk.io.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List of Content parsed from the "CONTENT" array nested inside the "context" object of a
 * response.
 */
public class ContentList extends ArrayList<Content> {

    private static final long serialVersionUID = -188843583823948267L;
    private static final String JSON_KEY_MAPP = "CONTENT";
    private static final String JSON_KEY_CONTEXT = "context";

    /**
     * Request Signature is a string built by the class that performed the request concatenating
     * different properties of the request parameters to create a "signature" that can then be
     * used to give context to any processing of the response made by consumers of this class.
     */
    private String mRequestSignature = "";

    private ContentList(@NonNull String requestSignature) {
        super();

        mRequestSignature = requestSignature;
    }

    public ContentList() {
        super();
    }

    /**
     * Instantiates a new ContentList with the elements, if any, in the json argument. If
     * processing fails for any reason the will be no elements added to the array.
     *
     * @param contentListJSONObject   the content list JSON object
     * @param requestSignature      the request signature
     */
    public ContentList(@NonNull JSONObject contentListJSONObject, @NonNull String requestSignature) {
        // The argument must not be null: it is dereferenced without a check. The parameter is
        // reassigned to the nested "context" object.
        this(requestSignature);

        contentListJSONObject = contentListJSONObject.optJSONObject(JSON_KEY_CONTEXT);

        // A missing or non-object "context" yields an empty list, with the signature kept.
        if (contentListJSONObject == null){
            return;
        }

        JSONArray jArray = contentListJSONObject.optJSONArray(JSON_KEY_MAPP);

        if (jArray != null) {
            int lim = jArray.length();
            for (int i = 0; i < lim; i++) {
                // Entries that are not JSON objects reach Content as null instead of being
                // skipped.
                add(new Content(jArray.optJSONObject(i)));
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
