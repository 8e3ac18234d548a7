/*
 * Parses a response into a list of Transaction entries and keeps the request signature. Unlike the
 * product and tag lists, it reads the result array straight from the given object, with no context
 * level.
 */
package ly.warp.sdk.io.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionsList extends ArrayList<Transaction>
{
    private static final long serialVersionUID = -188843583823948267L;
    private static final String JSON_KEY_RESULT = "result";
    private String mRequestSignature = "";

    /**
     * Private constructor.
     */
    private TransactionsList(String requestSignature)
    {
        mRequestSignature = requestSignature;
    }

    /**
     * Public constructor.
     */
    public TransactionsList() {}

    /**
     * Parse the JSONObject into a transaction list.
     * @param transactionsListJSONObject with info about transactions list.
     */
    public TransactionsList(JSONObject transactionsListJSONObject, String requestSignature)
    {
        // Stores the signature before the null check, so a null object still yields an empty list
        // that carries the signature.
        this(requestSignature);

        if(transactionsListJSONObject == null)
        {
            return;
        }

        JSONArray jArray = transactionsListJSONObject.optJSONArray(JSON_KEY_RESULT);
        if (jArray != null)
        {
            // The array length is read once, and items are added in array order.
            for (int i = 0, lim = jArray.length(); i < lim; i++)
            {
                add(new Transaction(jArray.optJSONObject(i)));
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
