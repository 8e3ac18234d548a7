/*
 * Holds one tag with uuid, admin name, name, created, language and category, all stored as
 * strings. It is built from a JSON string or object, passed between Android components through a
 * Parcel written and read in one fixed order, and rendered back to JSON for toString and an
 * indented display form. TagsList builds one of these for each item of its result array.
 */
package ly.warp.sdk.io.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.constants.WarpConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class Tags implements Parcelable, Serializable
{

    private static final long serialVersionUID = -4754964462459705285L;

    private static final String UUID = "uuid";
    private static final String ADMIN_NAME = "admin_name";
    private static final String NAME = "name";
    private static final String CREATED = "created";
    private static final String LANGUAGE = "language";
    private static final String CATEGORY = "category";

    private String uuid 			= "";
    private String admin_name 		= "";
    private String name 			= "";
    private String created 			= "";
    private String language 		= "";
    private String category 			= "";

    public Tags(final String json) throws JSONException
    {
        this(new JSONObject(json));
    }

    /**
     * A null object leaves all six fields as empty strings; a missing key also yields "" because
     * optString is used, so no field is null after this constructor.
     */
    public Tags(final JSONObject json)
    {
        if (json != null)
        {
            uuid            		= json.optString(UUID);
            admin_name      		= json.optString(ADMIN_NAME);
            name            		= json.optString(NAME);
            created            		= json.optString(CREATED);
            language            	= json.optString(LANGUAGE);
            category            	= json.optString(CATEGORY);

        }
    }

    /**
     * Must read the six strings in exactly the order writeToParcel writes them; the Parcel holds
     * no keys, so a mismatch silently swaps values between fields.
     */
    public Tags(Parcel source)
    {
        uuid            		= source.readString();
        admin_name      		= source.readString();
        name            		= source.readString();
        created            		= source.readString();
        language            	= source.readString();
        category           		= source.readString();
    }

    /**
     * Used by the Android framework to rebuild single instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<Tags> CREATOR = new Creator<Tags>()
    {
        public Tags createFromParcel(Parcel source)
        {
            return new Tags(source);
        }

        public Tags[] newArray(int size)
        {
            return new Tags[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(uuid);
        dest.writeString(admin_name);
        dest.writeString(name);
        dest.writeString(created);
        dest.writeString(language);
        dest.writeString(category);

    }

    /**
     * putOpt skips a key whose value is null, so a field that came back null from a Parcel is left
     * out of the output rather than written as null.
     */
    public JSONObject toJSONObject()
    {
        JSONObject jObj = new JSONObject();

        try
        {
            jObj.putOpt(UUID, uuid);
            jObj.putOpt(ADMIN_NAME, admin_name);
            jObj.putOpt(NAME, name);
            jObj.putOpt(CREATED, created);
            jObj.putOpt(LANGUAGE, language);
            jObj.putOpt(CATEGORY, category);

        }
        catch (JSONException e)
        {
            if (WarpConstants.DEBUG)
            {
                e.printStackTrace();
            }
        }

        return jObj;
    }

    public String toString()
    {
        if (toJSONObject() != null)
        {
            return toJSONObject().toString();
        }

        return null;
    }

    public String toHumanReadableString()
    {
        String humanReadableString = null;
        try
        {
            // Indents nested levels by two spaces; if conversion fails, the warning is logged and
            // null is returned.
            humanReadableString = toJSONObject().toString(2);

        }
        catch (JSONException e)
        {
            WarpUtils.warn("Failed converting Tags JSON object to String", e);
        }
        return humanReadableString;
    }

    public int describeContents()
    {
        return 0;
    }


    /// Getters

    public String getUuid() {
        return uuid;
    }

    public String getAdminName() {
        return admin_name;
    }

    public String getName() {
        return name;
    }

    public String getCreated() {
        return created;
    }

    public String getLanguage() {
        return language;
    }

    public String getCategory() {
        return category;
    }
}
