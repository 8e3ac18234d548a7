/*
 * Reads inbox totals from the nested context.MAPP_CAMPAIGNING object. A missing or non-object
 * level at any depth leaves both counts 0.
 */
package ly.warp.sdk.io.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Total and unread inbox campaigns, read from context.MAPP_CAMPAIGNING.
 */
public class InboxStats implements Serializable {

    private static final long serialVersionUID = -4754964462459705285L;
    private static final String JSON_KEY_CONTEXT = "context";
    private static final String JSON_KEY_MAPP = "MAPP_CAMPAIGNING";
    private static final String TOTAL = "total";
    private static final String UNREAD = "unread";

    private int total = 0;
    private int unread = 0;

    public InboxStats(JSONObject json) {
        // Given {"context":{"MAPP_CAMPAIGNING":{"total":5,"unread":2}}}, total is 5 and unread is
        // 2.
        JSONObject context = json != null ? json.optJSONObject(JSON_KEY_CONTEXT) : null;
        JSONObject stats = context != null ? context.optJSONObject(JSON_KEY_MAPP) : null;
        if (stats != null) {
            total = stats.optInt(TOTAL);
            unread = stats.optInt(UNREAD);
        }
    }

    public int getTotal() {
        return total;
    }

    public int getUnread() {
        return unread;
    }
}
