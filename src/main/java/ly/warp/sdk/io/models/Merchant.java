/*
 * Holds one merchant record read from a JSON object and carries it across Android parcels and Java
 * serialization. Plain values are copied into fields when the object is built, while nested
 * objects and arrays stay as org.json values. toJSONObject rebuilds the JSON from the fields and
 * also carries the nested values: writeToParcel and writeObject append its text after the plain
 * fields, and both read paths pass that text to readJsonFields. The write sequence and the read
 * sequence of each path must match, field for field.
 */
package ly.warp.sdk.io.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.constants.WarpConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class out of the JSONObject holding the data for one merchant.
 */
@SuppressWarnings("unused")
public class Merchant implements Parcelable, Serializable {
    /**
     * Java serialization checks this number, and a stream written under a different value fails to
     * deserialize into this class. MerchantCategory and PointTransaction use the same number, but
     * each class is checked on its own.
     */
    private static final long serialVersionUID = -4754964462459705285L;

    /**
     * These key names serve both reading, in the JSONObject constructor, and writing, in
     * toJSONObject, so renaming one here changes the key in both directions. readJsonFields also
     * uses the six nested keys.
     */
    private static final String ADDRESS = "address";
    private static final String ID = "id";
    private static final String STORE_ID = "store_id";
    private static final String NAME = "name";
    private static final String LOGO = "logo";
    private static final String WEBSITE = "website";
    private static final String EMAIL = "email";
    private static final String TELEPHONE = "telephone";
    private static final String CATEGORY = "category";
    private static final String DESCRIPTION = "description";
    private static final String SHORT_DESCRIPTION = "short_description";
    private static final String REGION = "region";
    private static final String LAT = "latitude";
    private static final String LON = "longitude";
    private static final String IMAGE = "image";
    private static final String EXTRA_FIELDS = "extra_fields";
    private static final String ACTIVE = "active";
    private static final String CITY = "city";
    private static final String COUNTRY = "country";
    private static final String POSTAL_CODE = "postal_code";
    private static final String VAT = "vat";
    private static final String UUID = "uuid";
    private static final String CATEGORY_UUID = "category_uuid";
    private static final String CREATED = "created";
    private static final String PARENT = "parent";
    private static final String IMG = "img";
    private static final String IMG_PREVIEW = "img_preview";
    private static final String ADMIN_NAME = "admin_name";
    private static final String SORTING = "sorting";
    private static final String BODY = "body";
    private static final String OWNER_NAME = "owner_name";
    private static final String PREVIEW = "preview";
    private static final String MERCHANT_METADATA = "merchant_metadata";
    private static final String PROMOTED = "promoted";
    private static final String DISTANCE = "distance";
    private static final String DEFAULT_SHOWN = "default_shown";
    private static final String HIDDEN = "hidden";
    private static final String WORKING_HOURS = "working_hours";
    private static final String TAGS = "tags";
    private static final String PRODUCT = "product";

    /**
     * These defaults last only when the JSONObject constructor gets null. Otherwise the
     * constructor overwrites every field, and the Parcel constructor overwrites all the plain
     * fields from the parcel.
     */
    private String address = "";
    private String id = "";
    private String store_id = "";
    private String name = "";
    private String logo = "";
    private String website = "";
    private String email = "";
    private String telephone = "";
    private String category = "";
    private String description = "";
    private String short_description = "";
    private String region = "";
    private double latitude = 0.;
    private double longitude = 0.;
    private String image = "";
    private transient JSONObject extra_fields = new JSONObject();
    private boolean active;
    private String city = "";
    private String country = "";
    private String postal_code = "";
    private String vat = "";
    private String uuid = "";
    private String category_uuid = "";
    private String created = "";
    private String parent = "";
    private transient JSONArray img = new JSONArray();
    private String img_preview = "";
    private String admin_name = "";
    private int sorting = 0;
    private String body = "";
    private String owner_name = "";
    private String preview = "";
    private transient JSONObject merchant_metadata = new JSONObject();
    private boolean promoted = false;
    /**
     * optInt truncates a fractional number, so a distance of 12.7 in the JSON is stored as 12.
     * sorting is read the same way.
     */
    private int distance = 0;
    private boolean default_shown = false;
    private boolean hidden = false;
    private transient JSONObject working_hours = new JSONObject();
    private transient JSONArray tags = new JSONArray();
    private transient JSONObject product = new JSONObject();


    /**
     * Throws JSONException when the text does not parse as a JSON object, for example when it is a
     * JSON array.
     */
    public Merchant(String json) throws JSONException {
        this(new JSONObject(json));
    }

    /**
     * A null object leaves every field at its declared default. Missing keys take org.json's opt*
     * fallbacks: "" for strings, false for booleans and 0 for ints and the coordinates. A missing
     * object or array becomes null, not the empty default.
     */
    public Merchant(JSONObject json) {
        if (json != null) {
            this.address = json.optString(ADDRESS);
            // optString also accepts non-string values and returns their text, so an id sent as
            // the number 42 is stored as "42".
            this.id = json.optString(ID);
            this.store_id = json.optString(STORE_ID);
            this.name = json.optString(NAME);
            this.logo = json.optString(LOGO);
            this.website = json.optString(WEBSITE);
            this.email = json.optString(EMAIL);
            this.telephone = json.optString(TELEPHONE);
            this.category = json.optString(CATEGORY);
            this.description = json.optString(DESCRIPTION);
            this.short_description = json.optString(SHORT_DESCRIPTION);
            this.region = json.optString(REGION);
            // A missing or non-numeric coordinate gives 0, the field default, not NaN.
            this.latitude = json.optDouble(LAT, 0);
            this.longitude = json.optDouble(LON, 0);
            this.image = json.optString(IMAGE);
            this.extra_fields = json.optJSONObject(EXTRA_FIELDS);
            this.active = json.optBoolean(ACTIVE);
            this.city = json.optString(CITY);
            this.country = json.optString(COUNTRY);
            this.postal_code = json.optString(POSTAL_CODE);
            this.vat = json.optString(VAT);
            this.uuid = json.optString(UUID);
            this.category_uuid = json.optString(CATEGORY_UUID);
            this.created = json.optString(CREATED);
            this.parent = json.optString(PARENT);
            this.img = json.optJSONArray(IMG);
            this.img_preview = json.optString(IMG_PREVIEW);
            this.admin_name = json.optString(ADMIN_NAME);
            this.sorting = json.optInt(SORTING);
            this.body = json.optString(BODY);
            this.owner_name = json.optString(OWNER_NAME);
            this.preview = json.optString(PREVIEW);
            this.merchant_metadata = json.optJSONObject(MERCHANT_METADATA);
            this.promoted = json.optBoolean(PROMOTED);
            this.distance = json.optInt(DISTANCE);
            this.default_shown = json.optBoolean(DEFAULT_SHOWN);
            this.hidden = json.optBoolean(HIDDEN);
            this.working_hours = json.optJSONObject(WORKING_HOURS);
            this.tags = json.optJSONArray(TAGS);
            this.product = json.optJSONObject(PRODUCT);
        }
    }


    @Override
    public int describeContents() {
        // The parcel holds no file descriptors or other special objects, so this returns 0.
        return 0;
    }

    /**
     * The write order is a contract with Merchant(Parcel). Each write must have a matching read in
     * the same position and of the same type, or every later field is read shifted. The
     * JSON-valued fields go last, as the text of toJSONObject.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.id);
        dest.writeString(this.store_id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.website);
        dest.writeString(this.email);
        dest.writeString(this.telephone);
        dest.writeString(this.category);
        dest.writeString(this.description);
        dest.writeString(this.short_description);
        dest.writeString(this.region);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.image);
        // A boolean goes as one byte, 1 or 0. The Parcel constructor reads any nonzero byte back
        // as true.
        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeString(this.postal_code);
        dest.writeString(this.vat);
        dest.writeString(this.uuid);
        dest.writeString(this.category_uuid);
        dest.writeString(this.created);
        dest.writeString(this.parent);
        dest.writeString(this.img_preview);
        dest.writeString(this.admin_name);
        dest.writeInt(this.sorting);
        dest.writeString(this.body);
        dest.writeString(this.owner_name);
        dest.writeString(this.preview);
        dest.writeByte((byte) (this.promoted ? 1 : 0));
        dest.writeInt(this.distance);
        dest.writeByte((byte) (this.default_shown ? 1 : 0));
        dest.writeByte((byte) (this.hidden ? 1 : 0));
        // Parcel has no write call for the six JSON-valued fields, so they travel as this text.
        // The text also repeats the plain fields, but readJsonFields takes only the six nested
        // values from it.
        dest.writeString(toJSONObject().toString());
    }

    /**
     * Builds a new object on each call. putOpt skips a null value, so a nested field left null by
     * a missing key is left out rather than written as JSON null, while empty strings are still
     * written. A put that throws, such as one for a non-finite number, stops the remaining puts,
     * and the object built so far is returned.
     */
    public JSONObject toJSONObject() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.putOpt(ADDRESS, this.address);
            jObj.putOpt(ID, this.id);
            jObj.putOpt(STORE_ID, this.store_id);
            jObj.putOpt(NAME, this.name);
            jObj.putOpt(LOGO, this.logo);
            jObj.putOpt(WEBSITE, this.website);
            jObj.putOpt(EMAIL, this.email);
            jObj.putOpt(TELEPHONE, this.telephone);
            jObj.putOpt(CATEGORY, this.category);
            jObj.putOpt(DESCRIPTION, this.description);
            jObj.putOpt(SHORT_DESCRIPTION, this.short_description);
            jObj.putOpt(REGION, this.region);
            // The coordinates are always put as numbers, so a merchant built without coordinates
            // comes back from toJSONObject with 0.0 rather than without these keys.
            jObj.putOpt(LAT, this.latitude);
            jObj.putOpt(LON, this.longitude);
            jObj.putOpt(IMAGE, this.image);
            jObj.putOpt(EXTRA_FIELDS, this.extra_fields);
            jObj.putOpt(ACTIVE, this.active);
            jObj.putOpt(CITY, this.city);
            jObj.putOpt(COUNTRY, this.country);
            jObj.putOpt(POSTAL_CODE, this.postal_code);
            jObj.putOpt(VAT, this.vat);
            jObj.putOpt(UUID, this.uuid);
            jObj.putOpt(CATEGORY_UUID, this.category_uuid);
            jObj.putOpt(CREATED, this.created);
            jObj.putOpt(PARENT, this.parent);
            jObj.putOpt(IMG, this.img);
            jObj.putOpt(IMG_PREVIEW, this.img_preview);
            jObj.putOpt(ADMIN_NAME, this.admin_name);
            jObj.putOpt(SORTING, this.sorting);
            jObj.putOpt(BODY, this.body);
            jObj.putOpt(OWNER_NAME, this.owner_name);
            jObj.putOpt(PREVIEW, this.preview);
            jObj.putOpt(MERCHANT_METADATA, this.merchant_metadata);
            jObj.putOpt(PROMOTED, this.promoted);
            jObj.putOpt(DISTANCE, this.distance);
            jObj.putOpt(DEFAULT_SHOWN, this.default_shown);
            jObj.putOpt(HIDDEN, this.hidden);
            jObj.putOpt(WORKING_HOURS, this.working_hours);
            jObj.putOpt(TAGS, this.tags);
            jObj.putOpt(PRODUCT, this.product);
        } catch (JSONException e) {
            // The stack trace prints only when WarpConstants.DEBUG is set. Either way the partly
            // filled object is returned.
            if (WarpConstants.DEBUG) e.printStackTrace();
        }
        return jObj;
    }

    @Override
    public String toString() {
        // Returns compact single-line JSON text. Each toJSONObject call here rebuilds the object
        // from the fields.
        if (toJSONObject() != null) return toJSONObject().toString();
        else return null;
    }

    /**
     * Indents each nested level by two spaces. If the JSON cannot be written as text, this logs a
     * warning and returns null.
     */
    public String toHumanReadableString() {
        String humanReadableString = null;
        try {
            humanReadableString = toJSONObject().toString(2);
        } catch (JSONException e) {
            WarpUtils.warn("Failed converting Merchant JSON object to String", e);
        }
        return humanReadableString;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getStoreId() {
        return store_id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getWebsite() {
        return website;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getShortDescription() {
        return short_description;
    }

    public String getRegion() {
        return region;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the held object itself, which is null when the source had no object under this key.
     * A caller's edits change this merchant and its later toJSONObject output.
     * getMerchantMetadata, getWorkingHours and getProduct behave the same way.
     */
    public JSONObject getExtraFields() {
        return extra_fields;
    }

    public boolean isActive() {
        return active;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postal_code;
    }

    public String getVat() {
        return vat;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCategoryUuid() {
        return category_uuid;
    }

    public String getCreated() {
        return created;
    }

    public String getParent() {
        return parent;
    }

    /**
     * Builds a new list from the held array on each call, so edits to the list do not reach this
     * merchant. A null array gives an empty list.
     */
    public ArrayList<String> getImg() {
        return jsonArrayToList(this.img);
    }

    public String getImgPreview() {
        return img_preview;
    }

    public String getAdminName() {
        return admin_name;
    }

    public int getSorting() {
        return sorting;
    }

    public String getBody() {
        return body;
    }

    public String getOwnerName() {
        return owner_name;
    }

    public String getPreview() {
        return preview;
    }

    public JSONObject getMerchantMetadata() {
        return merchant_metadata;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public int getDistance() {
        return distance;
    }

    public boolean isDefaultShown() {
        return default_shown;
    }

    public boolean isHidden() {
        return hidden;
    }

    public JSONObject getWorkingHours() {
        return working_hours;
    }

    /**
     * Behaves like getImg: it returns a fresh copy as strings, and an empty list when the tags
     * array is null.
     */
    public ArrayList<String> getTags() {
        return jsonArrayToList(this.tags);
    }

    public JSONObject getProduct() {
        return product;
    }

    /**
     * Android finds this static field by name to rebuild Merchant instances from a parcel.
     * newArray only allocates, so every slot starts null.
     */
    public static final Parcelable.Creator<Merchant> CREATOR = new Parcelable.Creator<Merchant>() {
        @Override
        public Merchant createFromParcel(Parcel source) {
            return new Merchant(source);
        }

        @Override
        public Merchant[] newArray(int size) {
            return new Merchant[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    public Merchant(Parcel source) {
        this.address = source.readString();
        this.id = source.readString();
        this.store_id = source.readString();
        this.name = source.readString();
        this.logo = source.readString();
        this.website = source.readString();
        this.email = source.readString();
        this.telephone = source.readString();
        this.category = source.readString();
        this.description = source.readString();
        this.short_description = source.readString();
        this.region = source.readString();
        this.latitude = source.readDouble();
        this.longitude = source.readDouble();
        this.image = source.readString();
        this.active = source.readByte() != 0;
        this.city = source.readString();
        this.country = source.readString();
        this.postal_code = source.readString();
        this.vat = source.readString();
        this.uuid = source.readString();
        this.category_uuid = source.readString();
        this.created = source.readString();
        this.parent = source.readString();
        this.img_preview = source.readString();
        this.admin_name = source.readString();
        this.sorting = source.readInt();
        this.body = source.readString();
        this.owner_name = source.readString();
        this.preview = source.readString();
        this.promoted = source.readByte() != 0;
        this.distance = source.readInt();
        this.default_shown = source.readByte() != 0;
        this.hidden = source.readByte() != 0;
        // Reads the last value that writeToParcel wrote. Field initializers ran before this
        // constructor body, so if the text fails to parse, the six nested fields keep their empty
        // defaults.
        readJsonFields(source.readString());
    }

    /**
     * Sets the JSON-valued fields from the text of toJSONObject, which writeToParcel and
     * writeObject write. A key that the text lacks gives null, as in Merchant(JSONObject).
     */
    private void readJsonFields(String text) {
        try {
            // A parse failure leaves the six fields as they were before the call. On the parcel
            // path they hold their declared empty values. On the deserialization path they are
            // null, because field initializers do not run there.
            JSONObject json = new JSONObject(text);
            this.extra_fields = json.optJSONObject(EXTRA_FIELDS);
            this.img = json.optJSONArray(IMG);
            this.merchant_metadata = json.optJSONObject(MERCHANT_METADATA);
            this.working_hours = json.optJSONObject(WORKING_HOURS);
            this.tags = json.optJSONArray(TAGS);
            this.product = json.optJSONObject(PRODUCT);
        } catch (JSONException e) {
            if (WarpConstants.DEBUG) e.printStackTrace();
        }
    }

    /**
     * JSONObject and JSONArray are not Serializable, so those fields are transient and travel as
     * the text of toJSONObject.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // defaultWriteObject comes first because readObject calls defaultReadObject before it
        // reads the string, and both sides must follow the same order.
        out.defaultWriteObject();
        out.writeObject(toJSONObject().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The cast expects the String that writeObject wrote after the default fields.
        readJsonFields((String) in.readObject());
    }

    /**
     * Converts each element with optString, so a number element 5 becomes "5" and a nested object
     * becomes its JSON text. The list keeps the array's order and length.
     */
    private ArrayList<String> jsonArrayToList(JSONArray jArray) {
        ArrayList<String> listData = new ArrayList<>();
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                listData.add(jArray.optString(i));
            }
        }
        return listData;
    }
}
