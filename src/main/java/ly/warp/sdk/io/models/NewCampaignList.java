/*
 * Collects the campaigns found under context, then MAPP_CAMPAIGNING, then campaigns in a response
 * object, and keeps the request signature it is given.
 */
package ly.warp.sdk.io.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewCampaignList extends ArrayList<NewCampaign> {
    private static final long serialVersionUID = -188843583823948267L;

    private static final String JSON_KEY_MAPP = "MAPP_CAMPAIGNING";
    private static final String JSON_KEY_MAPP_VALUE = "campaigns";
    private static final String JSON_KEY_CONTEXT = "context";

    /**
     * Stays empty for lists made with the no-argument constructor.
     */
    private String mRequestSignature = "";

    private NewCampaignList(String requestSignature) {
        this.mRequestSignature = requestSignature;
    }

    public NewCampaignList() {

    }

    public NewCampaignList(JSONObject campaignListJSONObject, String requestSignature) {
        this(requestSignature);
        // The argument must not be null, since it is dereferenced here. A missing context or
        // MAPP_CAMPAIGNING object returns an empty list that still keeps the signature.
        campaignListJSONObject = campaignListJSONObject.optJSONObject(JSON_KEY_CONTEXT);
        if (campaignListJSONObject == null) return;
        JSONObject jsonObject = campaignListJSONObject.optJSONObject(JSON_KEY_MAPP);
        if (jsonObject == null) return;
        JSONArray jArray = jsonObject.optJSONArray(JSON_KEY_MAPP_VALUE);
        if (jArray != null) {
            int lim = jArray.length();
            for (int i = 0; i < lim; i++) {
                // An element that is not an object is passed to the NewCampaign constructor as
                // null. Each element adds one entry, so the list length equals the array length.
                add(new NewCampaign(jArray.optJSONObject(i)));
            }
        }
    }

    @NonNull
    public String getRequestSignature() {
        return this.mRequestSignature;
    }

}
