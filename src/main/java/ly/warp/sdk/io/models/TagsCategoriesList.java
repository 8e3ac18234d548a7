/*
 * Parses a response into a list of TagCategory entries and keeps the request signature. The
 * parsing constructor descends through context, then USER_TAGGING_MA, then its result array; any
 * missing level ends parsing with an empty list.
 */
package ly.warp.sdk.io.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagsCategoriesList extends ArrayList<TagCategory>
{
    private static final long serialVersionUID = -188843583823948267L;
    private static final String JSON_KEY_MAPP = "USER_TAGGING_MA";
    private static final String JSON_KEY_CONTEXT = "context";
    private static final String JSON_KEY_RESULT = "result";
    private String mRequestSignature = "";

    /** Private constructor. */
    private TagsCategoriesList(String requestSignature)
    {
        mRequestSignature = requestSignature;
    }

    /** Public constructor. */
    public TagsCategoriesList() {}

    /**
     * Parse the JSONObject into a tags categories array.
     * @param tagCategoriesListJSONObject with info about the tag categories array.
     */
    public TagsCategoriesList(JSONObject tagCategoriesListJSONObject, String requestSignature)
    {
        // Runs first so the signature is stored even when the response has no usable data.
        this(requestSignature);

        // The argument must not be null, because it is read here before any check; the parameter
        // is then replaced by its context object.
        tagCategoriesListJSONObject = tagCategoriesListJSONObject.optJSONObject(JSON_KEY_CONTEXT);
        if(tagCategoriesListJSONObject == null)
        {
            return;
        }

        JSONObject tagCategoriesListMapp = tagCategoriesListJSONObject.optJSONObject(JSON_KEY_MAPP);
        if (tagCategoriesListMapp == null)
        {
            return;
        }

        JSONArray jArray = tagCategoriesListMapp.optJSONArray(JSON_KEY_RESULT);
        if (jArray != null)
        {
            for (int i = 0, lim = jArray.length(); i < lim; i++)
            {
                // Each item becomes one TagCategory; a non-object item yields null, which that
                // constructor turns into all defaults.
                add(new TagCategory(jArray.optJSONObject(i)));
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
