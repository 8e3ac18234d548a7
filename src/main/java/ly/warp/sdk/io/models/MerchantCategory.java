/*
 * Holds one merchant category read from a JSON object and carries it across Android parcels and
 * Java serialization. Plain values are stored as fields. The fields and children arrays stay as
 * org.json arrays and travel as the text of toJSONObject. readJsonFields restores both arrays on
 * the parcel path and on the deserialization path.
 */
package ly.warp.sdk.io.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.constants.WarpConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class out of the JSONObject holding the data for one merchant category.
 */
@SuppressWarnings("unused")
public class MerchantCategory implements Parcelable, Serializable {
    /**
     * Java serialization checks this number on reading, and a stream written under a different
     * value is rejected.
     */
    private static final long serialVersionUID = -4754964462459705285L;

    private static final String UUID = "uuid";
    private static final String ADMIN_NAME = "admin_name";
    private static final String PARENT = "parent";
    private static final String FIELDS = "fields";
    private static final String CHILDREN = "children";
    private static final String COUNT = "count";
    private static final String NAME = "name";

    private String uuid = "";
    private String admin_name = "";
    private String parent = "";
    /**
     * Never null after the JSONObject constructor. children, by contrast, is null when its key is
     * missing or does not hold an array.
     */
    private transient JSONArray fields = new JSONArray();
    private transient JSONArray children = new JSONArray();
    private int count = 0;
    private String name = "";
    
    public MerchantCategory(String json) throws JSONException {
        this(new JSONObject(json));
    }

    public MerchantCategory(JSONObject json) {
        if (json != null) {
            this.uuid = json.optString(UUID);
            this.admin_name = json.optString(ADMIN_NAME);
            this.parent = json.optString(PARENT);
            try {
                // Parsing the result of optString accepts both an array value and a string that
                // contains the same array text, and both give the same array. A missing key yields
                // "", which fails to parse, so the catch sets an empty array.
                this.fields = new JSONArray(json.optString(FIELDS));
            } catch (JSONException e) {
                this.fields = new JSONArray();
            }
            this.children = json.optJSONArray(CHILDREN);
            // optInt gives 0 for a missing or non-numeric count.
            this.count = json.optInt(COUNT);
            this.name = json.optString(NAME);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * uuid, admin_name, parent, count and name are parceled in this order, then fields and
     * children in the text of toJSONObject. This order must match MerchantCategory(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.admin_name);
        dest.writeString(this.parent);
        dest.writeInt(this.count);
        dest.writeString(this.name);
        // The text also repeats the plain values, but only fields and children are taken back from
        // it.
        dest.writeString(toJSONObject().toString());
    }

    /**
     * putOpt skips a null children array, so the key is then absent. fields is always written,
     * even when it is empty.
     */
    public JSONObject toJSONObject() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.putOpt(UUID, this.uuid);
            jObj.putOpt(ADMIN_NAME, this.admin_name);
            jObj.putOpt(PARENT, this.parent);
            jObj.putOpt(FIELDS, this.fields);
            jObj.putOpt(CHILDREN, this.children);
            jObj.putOpt(COUNT, this.count);
            jObj.putOpt(NAME, this.name);
        } catch (JSONException e) {
            if (WarpConstants.DEBUG) e.printStackTrace();
        }
        return jObj;
    }

    @Override
    public String toString() {
        if (toJSONObject() != null) return toJSONObject().toString();
        else return null;
    }

    public String toHumanReadableString() {
        String humanReadableString = null;
        try {
            // Indents each nested level by two spaces. If the JSON cannot be written as text, this
            // logs a warning and returns null.
            humanReadableString = toJSONObject().toString(2);
        } catch (JSONException e) {
            WarpUtils.warn("Failed converting MerchantCategory JSON object to String", e);
        }
        return humanReadableString;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAdminName() {
        return admin_name;
    }

    public String getParent() {
        return parent;
    }

    /**
     * Returns the held array itself, so a caller's changes also change this category and its later
     * toJSONObject output. getChildren does the same and may return null.
     */
    public JSONArray getFields() {
        return fields;
    }

    public JSONArray getChildren() {
        return children;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    /**
     * Android finds this static field by name to rebuild instances from a parcel. newArray leaves
     * every slot null.
     */
    public static final Parcelable.Creator<MerchantCategory> CREATOR = new Parcelable.Creator<MerchantCategory>() {
        @Override
        public MerchantCategory createFromParcel(Parcel source) {
            return new MerchantCategory(source);
        }

        @Override
        public MerchantCategory[] newArray(int size) {
            return new MerchantCategory[size];
        }
    };

    /**
     * Must read the same sequence that writeToParcel writes: uuid, admin_name, parent, count,
     * name, then the JSON text.
     */
    public MerchantCategory(Parcel source) {
        this.uuid = source.readString();
        this.admin_name = source.readString();
        this.parent = source.readString();
        this.count = source.readInt();
        this.name = source.readString();
        readJsonFields(source.readString());
    }

    /**
     * Sets fields and children from the text of toJSONObject, which writeToParcel and writeObject
     * write. A missing fields array gives an empty one and a missing children array gives null, as
     * in MerchantCategory(JSONObject).
     */
    private void readJsonFields(String text) {
        // Set before parsing so that fields is non-null even when the text fails to parse. On the
        // deserialization path, transient fields start null because field initializers do not run
        // there. After a failed parse, children stays an empty array on the parcel path but stays
        // null after deserialization.
        this.fields = new JSONArray();
        try {
            JSONObject json = new JSONObject(text);
            this.fields = json.optJSONArray(FIELDS) != null ? json.optJSONArray(FIELDS) : this.fields;
            this.children = json.optJSONArray(CHILDREN);
        } catch (JSONException e) {
            if (WarpConstants.DEBUG) e.printStackTrace();
        }
    }

    /**
     * JSONArray is not Serializable, so fields and children are transient and travel as the text
     * of toJSONObject.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // defaultWriteObject must come before the string, matching readObject, which calls
        // defaultReadObject first.
        out.defaultWriteObject();
        out.writeObject(toJSONObject().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        readJsonFields((String) in.readObject());
    }
}
