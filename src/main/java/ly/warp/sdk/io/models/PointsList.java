package ly.warp.sdk.io.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List of point transactions parsed from the "result" array of a response, tagged with the
 * signature of the request that produced it.
 */
public class PointsList extends ArrayList<PointTransaction>
{
    private static final long serialVersionUID = -188843583823948267L;
    private static final String JSON_KEY_RESULT = "result";
    private String mRequestSignature = "";

    /**
     * Private constructor.
     */
    private PointsList(String requestSignature)
    {
        mRequestSignature = requestSignature;
    }

    /**
     * Public constructor.
     */
    public PointsList() {}

    /**
     * Parse the JSONObject into a points transaction list.
     * @param pointsListJSONObject with info about points transaction list.
     */
    public PointsList(JSONObject pointsListJSONObject, String requestSignature)
    {
        this(requestSignature);

        // A null response yields an empty list that still carries the request signature.
        if(pointsListJSONObject == null)
        {
            return;
        }

        JSONArray jArray = pointsListJSONObject.optJSONArray(JSON_KEY_RESULT);
        if (jArray != null)
        {
            for (int i = 0, lim = jArray.length(); i < lim; i++)
            {
                // Each element is read with optJSONObject, so a non-object entry is passed on as
                // null rather than skipped.
                add(new PointTransaction(jArray.optJSONObject(i)));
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
