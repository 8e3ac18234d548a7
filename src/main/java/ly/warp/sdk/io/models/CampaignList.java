package ly.warp.sdk.io.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The inbox campaigns of an answer (context.MAPP_CAMPAIGNING.campaigns), along with the signature
 * of the request that produced it.
 */
public class CampaignList extends ArrayList<Campaign> {

    private static final long serialVersionUID = -188843583823948267L;

    /**
     * This stays "" for the empty constructor. The parsing constructor stores whatever signature
     * it is given.
     */
    private String mRequestSignature = "";

    public CampaignList() {
        super();
    }

    public CampaignList(JSONObject campaignListJSONObject, String requestSignature) {
        // NewCampaignList does the parsing, and its items are copied into this list.
        super(new NewCampaignList(campaignListJSONObject, requestSignature));
        mRequestSignature = requestSignature;
    }

    @NonNull
    public String getRequestSignature() {
        return mRequestSignature;
    }
}
