/*
 * Holds one postal address with its coordinates and moves it between a JSON object with fixed
 * keys, an Android Parcel and JSON text. The JSON constructors fill fields through opt getters, so
 * an absent key falls back to an empty string or zero. The Parcel constructor and writeToParcel
 * have to agree on field order. toJSONObject builds the object that both toString and
 * toHumanReadableString format. No setters are shown, so fields only change during construction.
 */
package ly.warp.sdk.io.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.constants.WarpConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization uses the default field-by-field form, since every field is a String, int or
 * double; Parcelable goes through writeToParcel and CREATOR instead.
 */
public class Address implements Parcelable, Serializable {

    /**
     * Streams written under a different value fail to deserialize with InvalidClassException, so
     * this must stay fixed while old serialized data is still read.
     */
    private static final long serialVersionUID = -4754964462459705285L;
    /**
     * Each key is used both when reading JSON in the constructor and when writing it in
     * toJSONObject, so the two sides stay in step through these constants.
     */
    private static final String ADDRESS_NAME = "address_name";
    private static final String ADDRESS_NUMBER = "address_number";
    private static final String CITY = "city";
    private static final String COUNTRY = "country";
    private static final String DOORBELL = "doorbel";
    private static final String FLOOR_NUMBER = "floor_number";
    private static final String FRIENDLY_NAME = "friendly_name";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String NOTES = "notes";
    private static final String POSTAL_CODE = "postal_code";
    private static final String REGION = "region";
    private static final String UUID = "uuid";

    /**
     * These defaults hold when the JSON object is null; the Parcel constructor overwrites every
     * one of them.
     */
    private String addressName = "";
    private int addressNumber = 0;
    private String city = "";
    private String country = "";
    private String doorbell = "";
    private String floorNumber = "";
    private String friendlyName = "";
    private double latitude = 0f;
    private double longitude = 0f;
    private String notes = "";
    private String postalCode = "";
    private String region = "";
    private String uuid = "";

    /**
     * Throws JSONException when the text does not parse as a JSON object; otherwise the result
     * matches the JSONObject constructor.
     */
    public Address(@NonNull String json) throws JSONException {
        this(new JSONObject(json));
    }

    /**
     * A null object leaves every field at its default. A missing key yields "" for strings and 0
     * for addressNumber and the coordinates.
     */
    public Address(@Nullable JSONObject json) {
        if (json != null) {
            addressName = json.optString(ADDRESS_NAME);
            addressNumber = json.optInt(ADDRESS_NUMBER);
            city = json.optString(CITY);
            country = json.optString(COUNTRY);
            doorbell = json.optString(DOORBELL);
            floorNumber = json.optString(FLOOR_NUMBER);
            friendlyName = json.optString(FRIENDLY_NAME);
            // A missing or non-numeric coordinate gives 0, the field default, not NaN.
            latitude = json.optDouble(LATITUDE, 0);
            longitude = json.optDouble(LONGITUDE, 0);
            notes = json.optString(NOTES);
            postalCode = json.optString(POSTAL_CODE);
            region = json.optString(REGION);
            uuid = json.optString(UUID);
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added to one side only shifts every
     * later read, so values would land in the wrong fields.
     */
    public Address(Parcel source) {
        addressName = source.readString();
        addressNumber = source.readInt();
        city = source.readString();
        country = source.readString();
        doorbell = source.readString();
        floorNumber = source.readString();
        friendlyName = source.readString();
        latitude = source.readDouble();
        longitude = source.readDouble();
        notes = source.readString();
        postalCode = source.readString();
        region = source.readString();
        uuid = source.readString();
    }

    /**
     * Writes the strings and the int in declaration order, then the two doubles, then the
     * remaining strings; the Parcel constructor mirrors this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressName);
        dest.writeInt(addressNumber);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(doorbell);
        dest.writeString(floorNumber);
        dest.writeString(friendlyName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(notes);
        dest.writeString(postalCode);
        dest.writeString(region);
        dest.writeString(uuid);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android builds instances from a Parcel through this static field; createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    /**
     * Builds a new object from the current fields on each call. A NaN or infinite coordinate makes
     * putOpt throw; the catch then returns an object holding only the keys put before it, so
     * longitude and every later key would be missing.
     */
    public JSONObject toJSONObject(){
        JSONObject jObj = new JSONObject();
        try {
            jObj.putOpt(ADDRESS_NAME, addressName);
            jObj.putOpt(ADDRESS_NUMBER, addressNumber);
            jObj.putOpt(CITY, city);
            jObj.putOpt(COUNTRY, country);
            jObj.putOpt(DOORBELL, doorbell);
            jObj.putOpt(FLOOR_NUMBER, floorNumber);
            jObj.putOpt(FRIENDLY_NAME, friendlyName);
            jObj.putOpt(LATITUDE, latitude);
            jObj.putOpt(LONGITUDE, longitude);
            jObj.putOpt(NOTES, notes);
            jObj.putOpt(POSTAL_CODE, postalCode);
            jObj.putOpt(REGION, region);
            jObj.putOpt(UUID, uuid);
        } catch (JSONException e){
            if (WarpConstants.DEBUG) e.printStackTrace();
        }

        return jObj;
    }

    /**
     * Returns compact JSON text with no indentation.
     */
    @Override
    public String toString(){
        if (this.toJSONObject() != null){
            return toJSONObject().toString();
        } else{
            return null;
        }

    }

    /**
     * Returns a human readable string representation of the Address Instance
     *
     * @return a <B>formatted</B> human readable string representation of the Address Instance in JSON
     */
    @Nullable
    public String toHumanReadableString(){
        String humanReadableString = null;
        try {
            // toString(2) indents each nesting level by two spaces; on JSONException a warning is
            // logged and null is returned.
            humanReadableString = toJSONObject().toString(2);
        } catch (JSONException e) {
            WarpUtils.warn("Failed converting Address JSON object to String", e);
        }
        return humanReadableString;
    }

    @Nullable public String getAddressName() {
        return addressName;
    }

    /**
     * 0 when the key was missing or not numeric; a fractional JSON number is truncated, e.g. 12.7
     * gives 12.
     */
    public int getAddressNumber() {
        return addressNumber;
    }

    @Nullable public String getCity() {
        return city;
    }

    @Nullable public String getCountry() {
        return country;
    }

    @Nullable public String getDoorbell() {
        return doorbell;
    }

    @Nullable public String getFloorNumber() {
        return floorNumber;
    }

    @Nullable public String getFriendlyName() {
        return friendlyName;
    }

    /**
     * 0 both when the value was absent and for a real point on the equator, so 0 alone does not
     * show that the key was missing.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * As with latitude, 0 cannot tell an absent key from a real coordinate on the prime meridian.
     */
    public double getLongitude() {
        return longitude;
    }

    @Nullable public String getNotes() {
        return notes;
    }

    @Nullable public String getPostalCode() {
        return postalCode;
    }

    @Nullable public String getRegion() {
        return region;
    }

    @Nullable public String getUuid() {
        return uuid;
    }
}
