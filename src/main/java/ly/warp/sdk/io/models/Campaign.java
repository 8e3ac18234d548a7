/*
 * Reads an inbox campaign from a JSON object. Missing keys, or a null object, leave "" for the
 * strings and false for isNew. Only the new flag can change after construction, through setNew.
 */
package ly.warp.sdk.io.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An inbox campaign, shown as a web page at its index URL; it stays new until it is seen.
 */
public class Campaign implements Serializable {

    private static final long serialVersionUID = -4754964462459705285L;
    private static final String SESSION_UUID = "session_uuid";
    private static final String TITLE = "title";
    private static final String SUBTITLE = "subtitle";
    private static final String INDEX_URL = "index_url";
    private static final String IS_NEW = "is_new";

    private String sessionUUID = "";
    private String title = "";
    private String subtitle = "";
    private String indexUrl = "";
    private boolean isNew = false;

    /**
     * Given {"title":"Sale","is_new":true}, title is "Sale", isNew is true, and the other three
     * strings stay "".
     */
    public Campaign(JSONObject json) {
        if (json != null) {
            sessionUUID = json.optString(SESSION_UUID);
            title = json.optString(TITLE);
            subtitle = json.optString(SUBTITLE);
            indexUrl = json.optString(INDEX_URL);
            isNew = json.optBoolean(IS_NEW);
        }
    }

    public String getSessionUUID() {
        return sessionUUID;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
