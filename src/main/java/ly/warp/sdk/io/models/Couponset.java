/*
 * Holds one coupon set as described by a JSON object and carries it through JSON, an Android
 * Parcel and Java serialization. Scalar fields travel one by one. img, a JSONArray, and limits, a
 * JSONObject, cannot, so writeToParcel and writeObject append the full toJSONObject text. The
 * readers pass that text to readJsonFields, which restores just those two fields. Readers and
 * writers must agree on order, with the scalars first and the JSON text last. The JSON constructor
 * uses opt getters, so a missing key yields an empty string, zero, false or an empty container.
 */
package ly.warp.sdk.io.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.constants.WarpConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Couponset implements Parcelable, Serializable {

    /**
     * Streams written under a different value fail to deserialize with InvalidClassException, so
     * this must not change while old serialized data is still read.
     */
    private static final long serialVersionUID = -4754964462459705285L;

    /**
     * These keys are shared by the JSON constructor, readJsonFields and toJSONObject, so a renamed
     * key changes all three consistently.
     */
    private static final String UUID = "uuid";
    private static final String ADMIN_NAME = "admin_name";
    private static final String CREATED = "created";
    private static final String UPDATED = "updated";
    private static final String APP_UUID = "app_uuid";
    private static final String IMG = "img";
    private static final String IMG_PREVIEW = "img_preview";
    private static final String SORTING = "sorting";
    private static final String ACTIVE = "active";
    private static final String VISIBLE = "visible";
    private static final String BUYABLE = "buyable";
    private static final String USER_GENERATED = "user_generated";
    private static final String LIMITS = "limits";
    private static final String POINTS = "points";
    private static final String POINTS_CAUSE = "points_cause";
    private static final String EXPIRATION = "expiration";
    private static final String THIRD_PARTY_SERVICE = "third_party_service";
    private static final String NAME = "name";
    private static final String DESCRIPTION = "description";
    private static final String SHORT_DESCRIPTION = "short_description";
    private static final String DISCOUNT = "discount";
    private static final String CATEGORY = "category";
    private static final String TERMS = "terms";
    private static final String AVAILABILITY = "availability";

    private String uuid = "";
    private String admin_name = "";
    private String created = "";
    private String updated = "";
    private String app_uuid = "";
    /**
     * Transient, so default serialization skips it. Field initializers do not run during
     * deserialization, which leaves readJsonFields to give it a value.
     */
    private transient JSONArray img = new JSONArray();
    private String img_preview = "";
    private int sorting = 0;
    private boolean active = false;
    private boolean visible = false;
    private boolean buyable = false;
    private boolean user_generated = false;
    /**
     * Transient for the same reason as img, and restored by readJsonFields.
     */
    private transient JSONObject limits = new JSONObject();
    private int points = 0;
    private String points_cause = "";
    private String expiration = "";
    private boolean third_party_service = false;
    private String name = "";
    private String description = "";
    private String short_description = "";
    private String discount = "";
    private String category = "";
    private String terms = "";
    private int availability = 0;

    /**
     * Throws JSONException when the text does not parse as a JSON object; otherwise the result
     * matches the JSONObject constructor.
     */
    public Couponset(@NonNull String json) throws JSONException {
        this(new JSONObject(json));
    }

    public Couponset(@Nullable JSONObject json) {
        if (json != null) {
            uuid = json.optString(UUID);
            admin_name = json.optString(ADMIN_NAME);
            created = json.optString(CREATED);
            updated = json.optString(UPDATED);
            app_uuid = json.optString(APP_UUID);
            // A missing img or limits, or one of another type, keeps the empty default.
            img = json.optJSONArray(IMG) != null ? json.optJSONArray(IMG) : img;
            img_preview = json.optString(IMG_PREVIEW);
            // A JSON number is truncated to int and a non-numeric value gives 0, e.g. 3.8 gives 3;
            // points and availability behave the same way.
            sorting = json.optInt(SORTING);
            // Gives true for a JSON true or the string "true" in any letter case, and false for
            // anything else or a missing key; the other flags follow the same rule.
            active = json.optBoolean(ACTIVE);
            visible = json.optBoolean(VISIBLE);
            buyable = json.optBoolean(BUYABLE);
            user_generated = json.optBoolean(USER_GENERATED);
            limits = json.optJSONObject(LIMITS) != null ? json.optJSONObject(LIMITS) : limits;
            points = json.optInt(POINTS);
            points_cause = json.optString(POINTS_CAUSE);
            expiration = json.optString(EXPIRATION);
            third_party_service = json.optBoolean(THIRD_PARTY_SERVICE);
            name = json.optString(NAME);
            description = json.optString(DESCRIPTION);
            short_description = json.optString(SHORT_DESCRIPTION);
            discount = json.optString(DISCOUNT);
            category = json.optString(CATEGORY);
            terms = json.optString(TERMS);
            availability = json.optInt(AVAILABILITY);
        }
    }

    /**
     * Field order must match writeToParcel exactly. Booleans travel as one byte each, and any
     * non-zero value reads back as true. img and limits come last, in the text of toJSONObject.
     */
    public Couponset(Parcel source) {
        uuid = source.readString();
        admin_name = source.readString();
        created = source.readString();
        updated = source.readString();
        app_uuid = source.readString();
        img_preview = source.readString();
        sorting = source.readInt();
        active = source.readByte() != 0;
        visible = source.readByte() != 0;
        buyable = source.readByte() != 0;
        user_generated = source.readByte() != 0;
        points = source.readInt();
        points_cause = source.readString();
        expiration = source.readString();
        third_party_service = source.readByte() != 0;
        name = source.readString();
        description = source.readString();
        short_description = source.readString();
        discount = source.readString();
        category = source.readString();
        terms = source.readString();
        availability = source.readInt();
        // The last string is the full toJSONObject text that writeToParcel appends; only img and
        // limits are taken from it.
        readJsonFields(source.readString());
    }

    /**
     * A field added here must be read at the same position in the Parcel constructor, before the
     * trailing JSON text, or every later read shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(admin_name);
        dest.writeString(created);
        dest.writeString(updated);
        dest.writeString(app_uuid);
        dest.writeString(img_preview);
        dest.writeInt(sorting);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeByte((byte) (buyable ? 1 : 0));
        dest.writeByte((byte) (user_generated ? 1 : 0));
        dest.writeInt(points);
        dest.writeString(points_cause);
        dest.writeString(expiration);
        dest.writeByte((byte) (third_party_service ? 1 : 0));
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(short_description);
        dest.writeString(discount);
        dest.writeString(category);
        dest.writeString(terms);
        dest.writeInt(availability);
        // Only img and limits are read back from this text; the scalar values it also contains are
        // ignored, since they were already written above.
        dest.writeString(toJSONObject().toString());
    }

    /**
     * Sets img and limits from the text of toJSONObject, which writeToParcel and writeObject
     * write. A key that the text lacks gives the empty default.
     */
    private void readJsonFields(String text) {
        // Reset first because after Java deserialization these transient fields are null, and so a
        // failed parse still leaves both empty rather than null.
        img = new JSONArray();
        limits = new JSONObject();
        try {
            // Malformed text throws here and lands in the catch, keeping the empty values just
            // set.
            JSONObject json = new JSONObject(text);
            img = json.optJSONArray(IMG) != null ? json.optJSONArray(IMG) : img;
            limits = json.optJSONObject(LIMITS) != null ? json.optJSONObject(LIMITS) : limits;
        } catch (JSONException e) {
            if (WarpConstants.DEBUG) e.printStackTrace();
        }
    }

    /**
     * JSONObject and JSONArray are not Serializable, so img and limits are transient and travel as
     * the text of toJSONObject.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // defaultWriteObject writes every non-transient field, and the string written next must be
        // the last thing readObject reads.
        out.defaultWriteObject();
        out.writeObject(toJSONObject().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads the default fields first and then the JSON text, the same order writeObject used.
        in.defaultReadObject();
        readJsonFields((String) in.readObject());
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android builds instances from a Parcel through this static field; createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Creator<Couponset> CREATOR = new Creator<Couponset>() {
        @Override
        public Couponset createFromParcel(Parcel source) {
            return new Couponset(source);
        }

        @Override
        public Couponset[] newArray(int size) {
            return new Couponset[size];
        }
    };

    /**
     * Builds a new object from the current fields on each call, nesting the img array and the
     * limits object under their keys so that readJsonFields can restore them. A JSONException is
     * printed only when WarpConstants.DEBUG is set, and the keys put before it remain.
     */
    public JSONObject toJSONObject() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.putOpt(UUID, uuid);
            jObj.putOpt(ADMIN_NAME, admin_name);
            jObj.putOpt(CREATED, created);
            jObj.putOpt(UPDATED, updated);
            jObj.putOpt(APP_UUID, app_uuid);
            jObj.putOpt(IMG, img);
            jObj.putOpt(IMG_PREVIEW, img_preview);
            jObj.putOpt(SORTING, sorting);
            jObj.putOpt(ACTIVE, active);
            jObj.putOpt(VISIBLE, visible);
            jObj.putOpt(BUYABLE, buyable);
            jObj.putOpt(USER_GENERATED, user_generated);
            jObj.putOpt(LIMITS, limits);
            jObj.putOpt(POINTS, points);
            jObj.putOpt(POINTS_CAUSE, points_cause);
            jObj.putOpt(EXPIRATION, expiration);
            jObj.putOpt(THIRD_PARTY_SERVICE, third_party_service);
            jObj.putOpt(NAME, name);
            jObj.putOpt(DESCRIPTION, description);
            jObj.putOpt(SHORT_DESCRIPTION, short_description);
            jObj.putOpt(DISCOUNT, discount);
            jObj.putOpt(CATEGORY, category);
            jObj.putOpt(TERMS, terms);
            jObj.putOpt(AVAILABILITY, availability);
        } catch (JSONException e){
            if (WarpConstants.DEBUG) e.printStackTrace();
        }

        return jObj;
    }

    @Override
    public String toString(){
        if (this.toJSONObject() != null){
            return toJSONObject().toString();
        } else{
            return null;
        }
    }

    /**
     * Returns a human readable string representation of the Couponset Instance
     *
     * @return a <B>formatted</B> human readable string representation of the Couponset Instance in JSON
     */
    @Nullable
    public String toHumanReadableString(){
        String humanReadableString = null;
        try {
            // toString(2) indents each nesting level by two spaces; on JSONException a warning is
            // logged and null is returned.
            humanReadableString = toJSONObject().toString(2);
        } catch (JSONException e) {
            WarpUtils.warn("Failed converting Couponset JSON object to String", e);
        }
        return humanReadableString;
    }

    @NonNull
    public String getUuid() {
        return uuid;
    }

    @NonNull
    public String getAdminName() {
        return admin_name;
    }

    @NonNull
    public String getCreated() {
        return created;
    }

    @NonNull
    public String getUpdated() {
        return updated;
    }

    @NonNull
    public String getAppUuid() {
        return app_uuid;
    }

    /**
     * Returns the field itself, so changes made through it alter this instance's img, which
     * toJSONObject, writeToParcel and writeObject read.
     */
    @NonNull
    public JSONArray getImg() {
        return img;
    }

    @NonNull
    public String getImgPreview() {
        return img_preview;
    }

    public int getSorting() {
        return sorting;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isBuyable() {
        return buyable;
    }

    public boolean isUserGenerated() {
        return user_generated;
    }

    /**
     * Returns the field itself, so changes made through it alter the limits that toJSONObject,
     * writeToParcel and writeObject read.
     */
    @NonNull
    public JSONObject getLimits() {
        return limits;
    }

    /**
     * 0 when the key was missing or not numeric; a JSON value of 12.9 gives 12.
     */
    public int getPoints() {
        return points;
    }

    @NonNull
    public String getPointsCause() {
        return points_cause;
    }

    @NonNull
    public String getExpiration() {
        return expiration;
    }

    /**
     * false unless the JSON held true or the string "true" in any letter case.
     */
    public boolean isThirdPartyService() {
        return third_party_service;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    @NonNull
    public String getShortDescription() {
        return short_description;
    }

    @NonNull
    public String getDiscount() {
        return discount;
    }

    @NonNull
    public String getCategory() {
        return category;
    }

    @NonNull
    public String getTerms() {
        return terms;
    }

    /**
     * 0 when the key was missing or not numeric; otherwise the JSON number truncated to int.
     */
    public int getAvailability() {
        return availability;
    }

}
