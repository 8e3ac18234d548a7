/*
 * Holds one point transaction read from a JSON object, with conversions to a parcel, to JSON and
 * to text. Every field is a plain value, so default Java serialization covers the whole object,
 * and the parcel carries the fields directly in a fixed order.
 */
package ly.warp.sdk.io.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.constants.WarpConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class out of the JSONObject holding the data for one point transaction.
 */
@SuppressWarnings("unused")
public class PointTransaction implements Parcelable, Serializable {

    private static final long serialVersionUID = -4754964462459705285L;

    private static final String CAUSE = "cause";
    private static final String CREATED = "created";
    private static final String EXPIRE_DATE = "expire_date";
    private static final String EXPIRED = "expired";
    private static final String MERCHANT_UUID = "merchant_uuid";
    private static final String TYPE = "type";
    private static final String UUID = "uuid";
    private static final String VALUE = "value";

    private String cause = "";
    private String created = "";
    /**
     * Kept as the raw text from the JSON, and nothing here parses it as a date. created is kept
     * the same way.
     */
    private String expireDate = "";
    private boolean expired = false;
    private String merchantUuid = "";
    private String type = "";
    private String uuid = "";
    /**
     * Stays 0 only when the JSONObject constructor gets null. A non-null object without a numeric
     * value gives NaN instead.
     */
    private double value = 0.;

    public PointTransaction(String json) throws JSONException {
        this(new JSONObject(json));
    }

    public PointTransaction(JSONObject json) {
        if (json != null) {
            this.cause = json.optString(CAUSE);
            this.created = json.optString(CREATED);
            this.expireDate = json.optString(EXPIRE_DATE);
            // optBoolean accepts true or false, and also the strings "true" and "false" in any
            // letter case. Anything else, or a missing key, gives false.
            this.expired = json.optBoolean(EXPIRED);
            this.merchantUuid = json.optString(MERCHANT_UUID);
            this.type = json.optString(TYPE);
            this.uuid = json.optString(UUID);
            // optDouble without a fallback returns NaN for a missing or non-numeric value. So a
            // value of "12.5" is stored as 12.5, while "abc" is stored as NaN.
            this.value = json.optDouble(VALUE);
        }
    }

    /**
     * The read order must mirror writeToParcel exactly: six strings interleaved with the expired
     * byte, then value as a double last.
     */
    public PointTransaction(Parcel source) {
        this.cause = source.readString();
        this.created = source.readString();
        this.expireDate = source.readString();
        this.expired = source.readByte() != 0;
        this.merchantUuid = source.readString();
        this.type = source.readString();
        this.uuid = source.readString();
        this.value = source.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cause);
        dest.writeString(this.created);
        dest.writeString(this.expireDate);
        dest.writeByte((byte) (this.expired ? 1 : 0));
        dest.writeString(this.merchantUuid);
        dest.writeString(this.type);
        dest.writeString(this.uuid);
        // A NaN value passes through the parcel unchanged.
        dest.writeDouble(this.value);
    }

    /**
     * When value is NaN or infinite, the put for VALUE throws and the catch ends the puts. Because
     * value is put last, the result then has every key except value.
     */
    public JSONObject toJSONObject() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.putOpt(CAUSE, this.cause);
            jObj.putOpt(CREATED, this.created);
            jObj.putOpt(EXPIRE_DATE, this.expireDate);
            jObj.putOpt(EXPIRED, this.expired);
            jObj.putOpt(MERCHANT_UUID, this.merchantUuid);
            jObj.putOpt(TYPE, this.type);
            jObj.putOpt(UUID, this.uuid);
            jObj.putOpt(VALUE, this.value);
        } catch (JSONException e) {
            if (WarpConstants.DEBUG) e.printStackTrace();
        }
        return jObj;
    }

    @Override
    public String toString() {
        // Returns compact single-line JSON text, and each toJSONObject call rebuilds the object
        // from the fields.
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
            WarpUtils.warn("Failed converting PointTransaction JSON object to String", e);
        }
        return humanReadableString;
    }

    public String getCause() {
        return cause;
    }

    public String getCreated() {
        return created;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public boolean isExpired() {
        return expired;
    }

    public String getMerchantUuid() {
        return merchantUuid;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public double getValue() {
        return value;
    }

    /**
     * Android finds this static field by name to rebuild instances from a parcel, and newArray
     * leaves every slot null.
     */
    public static final Parcelable.Creator<PointTransaction> CREATOR = new Parcelable.Creator<PointTransaction>() {
        @Override
        public PointTransaction createFromParcel(Parcel source) {
            return new PointTransaction(source);
        }

        @Override
        public PointTransaction[] newArray(int size) {
            return new PointTransaction[size];
        }
    };
}
