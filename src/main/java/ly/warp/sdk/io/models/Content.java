/*
 * Reads a content item's uuid, title, category and tags from JSON; missing strings stay "" and
 * missing tags leave an empty list.
 */
package ly.warp.sdk.io.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A multilingual content item; its tags are kept as a list of strings.
 */
public class Content implements Serializable {

    private static final long serialVersionUID = -4754964462459705285L;
    private static final String UUID = "uuid";
    private static final String TITLE = "title";
    private static final String CATEGORY = "category";
    private static final String TAGS = "tags";

    private String uuid = "";
    private String title = "";
    private String category = "";
    private ArrayList<String> tags = new ArrayList<>();

    public Content(JSONObject json) {
        if (json != null) {
            uuid = json.optString(UUID);
            title = json.optString(TITLE);
            category = json.optString(CATEGORY);
            // An absent "tags" key, or one that is not an array, gives null here, and the tag list
            // stays empty.
            JSONArray jArray = json.optJSONArray(TAGS);
            if (jArray != null) {
                for (int i = 0, lim = jArray.length(); i < lim; i++) {
                    // optString turns non-string elements into text, so ["a",5] gives the tags "a"
                    // and "5".
                    tags.add(jArray.optString(i));
                }
            }
        }
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    /**
     * The internal list itself is returned, so changes made by a caller show up in this Content.
     */
    public ArrayList<String> getTags() {
        return tags;
    }
}
