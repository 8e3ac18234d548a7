/*
 * Parses a response into a list of Tags, keeping the request signature. It follows the same key
 * path as TagsCategoriesList, context then USER_TAGGING_MA then result, so both lists read the
 * same keys of a response.
 */
package ly.warp.sdk.io.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagsList extends ArrayList<Tags>
{
    private static final long serialVersionUID = -188843583823948267L;
    private static final String JSON_KEY_MAPP = "USER_TAGGING_MA";
    private static final String JSON_KEY_CONTEXT = "context";
    private static final String JSON_KEY_RESULT = "result";
    private String mRequestSignature = "";

    /** Private constructor. */
    private TagsList(String requestSignature)
    {
        mRequestSignature = requestSignature;
    }

    /** Public constructor. */
    public TagsList() {}

    /**
     * Parse the JSONObject into a tags array.
     * @param tagsListJSONObject with info about the tags array.
     */
    public TagsList(JSONObject tagsListJSONObject, String requestSignature)
    {
        this(requestSignature);

        // Requires a non-null argument; if context or its USER_TAGGING_MA object is absent, the
        // list stays empty.
        tagsListJSONObject = tagsListJSONObject.optJSONObject(JSON_KEY_CONTEXT);
        if(tagsListJSONObject == null)
        {
            return;
        }

        JSONObject tagsListMapp = tagsListJSONObject.optJSONObject(JSON_KEY_MAPP);
        if (tagsListMapp == null)
        {
            return;
        }

        JSONArray jArray = tagsListMapp.optJSONArray(JSON_KEY_RESULT);
        if (jArray != null)
        {
            for (int i = 0, lim = jArray.length(); i < lim; i++)
            {
                // A non-object item gives null here, and Tags then keeps empty strings for every
                // field.
                add(new Tags(jArray.optJSONObject(i)));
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
