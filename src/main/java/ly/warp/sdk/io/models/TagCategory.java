/*
 * Holds one tag category (uuid, admin name, count, name) read from JSON and carried between
 * Android components as a Parcelable or through Java serialization. Fields are filled from a JSON
 * string or object, written to and read from a Parcel in one fixed order, and rendered back to
 * JSON for toString and for a two-space indented display form.
 */
package ly.warp.sdk.io.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.constants.WarpConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class TagCategory implements Parcelable, Serializable
{

    private static final long serialVersionUID = -4754964462459705285L;

    private static final String UUID = "uuid";
    private static final String ADMIN_NAME = "admin_name";
    private static final String COUNT = "count";
    private static final String NAME = "name";

    private String uuid 			= "";
    private String admin_name 		= "";
    private int count 				= 0;
    private String name 			= "";

    /**
     * Throws JSONException when the text does not parse as a JSON object.
     */
    public TagCategory(final String json) throws JSONException
    {
        this(new JSONObject(json));
    }

    public TagCategory(final JSONObject json)
    {
        // A null object leaves every field at its default, empty strings and a count of 0; missing
        // keys likewise give "" or 0 through optString and optInt.
        if (json != null)
        {
            uuid            		= json.optString(UUID);
            admin_name      		= json.optString(ADMIN_NAME);
            count      	   		= json.optInt(COUNT);
            name            		= json.optString(NAME);
        }
    }

    /**
     * Reads in the same order writeToParcel writes (string, string, int, string); changing one
     * order without the other shifts values into the wrong fields.
     */
    public TagCategory(Parcel source)
    {
        uuid            		= source.readString();
        admin_name      		= source.readString();
        count        			= source.readInt();
        name            		= source.readString();
    }

    public static final Creator<TagCategory> CREATOR = new Creator<TagCategory>()
    {
        public TagCategory createFromParcel(Parcel source)
        {
            return new TagCategory(source);
        }

        public TagCategory[] newArray(int size)
        {
            return new TagCategory[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(uuid);
        dest.writeString(admin_name);
        dest.writeInt(count);
        dest.writeString(name);

    }

    public JSONObject toJSONObject()
    {
        JSONObject jObj = new JSONObject();

        try
        {
            jObj.putOpt(UUID, uuid);
            jObj.putOpt(ADMIN_NAME, admin_name);
            jObj.putOpt(COUNT, count);
            jObj.putOpt(NAME, name);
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
            // Indents each nested level by 2 spaces; if conversion fails, a warning is logged and
            // null is returned.
            humanReadableString = toJSONObject().toString(2);

        }
        catch (JSONException e)
        {
            WarpUtils.warn("Failed converting TagCategory JSON object to String", e);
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

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
