package ly.warp.sdk.io.models;

import org.json.JSONObject;

/**
 * A campaign as read from the inbox answer by NewCampaignList.
 */
public class NewCampaign extends Campaign {

    private static final long serialVersionUID = -4754964462459705285L;

    public NewCampaign(JSONObject json) {
        // This adds nothing; Campaign reads every field.
        super(json);
    }
}
