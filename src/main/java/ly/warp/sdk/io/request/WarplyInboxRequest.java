package ly.warp.sdk.io.request;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import ly.warp.sdk.utils.constants.WarpConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WarplyInboxRequest class used to represent a request to retrieve the inbox campaigns
 */
public class WarplyInboxRequest {

    ///////////////////////////////////////////////////////////////////////////
    // Keys
    ///////////////////////////////////////////////////////////////////////////
    private final String KEY_MAPP = "MAPP_CAMPAIGNING";
    private final String KEY_ACTION = "action";
    private final String KEY_ACTION_VALUE = "retrieve_inbox";

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////
    private HashMap<String, String> mFilters;

    /**
     * Create a new {@link WarplyInboxRequest}
     */
    public WarplyInboxRequest() {
        mFilters = new HashMap<String, String>();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Network
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Returns the request object as a JSON object
     *
     * @return the {@link JSONObject} representation of this {@link WarplyInboxRequest}
     */
    public JSONObject toJson() {
        // The body is {"MAPP_CAMPAIGNING":{"action":"retrieve_inbox"}}.
        JSONObject bodyJsonObject = new JSONObject();

        try {
            JSONObject extraJson = new JSONObject();
            // The key and value here are fixed non-null strings, so the catch below is only a
            // guard.
            extraJson.putOpt(KEY_ACTION, KEY_ACTION_VALUE);
            bodyJsonObject.putOpt(KEY_MAPP, extraJson);
        } catch (JSONException e) {
            if (WarpConstants.DEBUG) {
                e.printStackTrace();
            }
        }
        return bodyJsonObject;
    }

    /**
     * SHA-256 of the filter hash or of the default text, Base64 encoded without line breaks.
     */
    public String getSignature() {
        String signature;

        // Equal filter maps give equal hash codes and so equal signatures. Different maps can
        // share a hash code and thus a signature.
        if (mFilters != null && mFilters.size() > 0) {
            signature = String.valueOf(mFilters.hashCode());
        } else {
            signature = "default_inbox_request";
        }

        try {
            // SHA-256 gives 32 bytes, which NO_WRAP encodes as 44 Base64 characters with no line
            // break to spoil comparisons.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.getBytes("UTF-8"));
            signature = Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NullPointerException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return signature;
    }
}
