package ly.warp.sdk.io.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List of Card parsed from the "result" array of a response, tagged with the request signature.
 */
public class CardList extends ArrayList<Card> {

    private static final long serialVersionUID = -188843583823948267L;
    private static final String JSON_KEY_RESULT = "result";

    /**
     * Request Signature is a string built by the class that performed the request concatenating
     * different properties of the request parameters to create a "signature" that can then be
     * used to give context to any processing of the response made by consumers of this class.
     */
    private String mRequestSignature = "";

    private CardList(@NonNull String requestSignature) {
        super();

        mRequestSignature = requestSignature;
    }

    public CardList() {
        super();
    }

    /**
     * Instantiates a new CardList with the elements, if any, in the json argument. If
     * processing fails for any reason the will be no elements added to the array.
     *
     * @param cardListJSONObject   the card list JSON object
     * @param requestSignature      the request signature
     */
    public CardList(@Nullable JSONObject cardListJSONObject, @NonNull String requestSignature) {
        this(requestSignature);

        // A null response leaves the list empty but still keeps the signature.
        if (cardListJSONObject == null) return;

        JSONArray jArray = cardListJSONObject.optJSONArray(JSON_KEY_RESULT);

        if (jArray != null) {
            int lim = jArray.length();
            for (int i = 0; i < lim; i++) {
                // Entries that are not JSON objects become null here and are passed to Card as
                // null; they are not skipped.
                add(new Card(jArray.optJSONObject(i)));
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
