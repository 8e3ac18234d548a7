package ly.warp.sdk.io.request;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import ly.warp.sdk.utils.constants.WarpConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WarplyEditAddressRequest class used to represent a request to edit an address of the logged customer
 */
public class WarplyEditAddressRequest {

    ///////////////////////////////////////////////////////////////////////////
    // Keys
    ///////////////////////////////////////////////////////////////////////////
    private final String KEY_MAPP = "consumer_data";
    private final String KEY_ACTION = "action";
    private final String KEY_ACTION_VALUE = "handle_addresses_new";
    private final String KEY_PROCESS = "process";
    private final String KEY_PROCESS_VALUE = "edit";
    private final String KEY_DATA = "data";
    private final String KEY_FRIENDLY_NAME = "friendly_name";
    private final String KEY_ADDRESS_NAME = "address_name";
    private final String KEY_ADDRESS_NUMBER = "address_number";
    private final String KEY_POSTAL_CODE = "postal_code";
    private final String KEY_FLOOR_NUMBER = "floor_number";
    /**
     * The wire key is spelled "doorbel"; the server reads this exact string, so changing it alters
     * the request.
     */
    private final String KEY_DOORBELL = "doorbel";
    private final String KEY_REGION = "region";
    private final String KEY_LATITUDE = "latitude";
    private final String KEY_LONGITUDE = "longitude";
    private final String KEY_NOTES = "notes";
    private final String KEY_UUID = "uuid";

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////
    private HashMap<String, String> mFilters;
    private long mCacheUpdateInterval = 0;

    private String mFriendlyName = "";
    private String mAddressName = "";
    /**
     * Starts as "0", not empty, so the address number is sent as "0" unless it is set to empty or
     * null.
     */
    private String mAddressNumber = "0";
    private String mPostalCode = "";
    private int mFloorNumber = 0;
    private String mDoorbell = "";
    private String mRegion = "";
    private String mLat = null;
    private String mLon = null;
    private String mNotes = "";
    private String mUuid = "";

    /**
     * Create a new {@link WarplyEditAddressRequest}
     */
    public WarplyEditAddressRequest() {
        mFilters = new HashMap<String, String>();
    }

    /**
     * Clone a {@link WarplyEditAddressRequest}
     *
     * @param other the request object to be copied
     */
    public WarplyEditAddressRequest(WarplyEditAddressRequest other) {
        if (other != null) {
            mFilters = other.mFilters;
            mCacheUpdateInterval = other.mCacheUpdateInterval;
            mFriendlyName = other.mFriendlyName;
            mAddressName = other.mAddressName;
            mAddressNumber = other.mAddressNumber;
            mPostalCode = other.mPostalCode;
            mFloorNumber = other.mFloorNumber;
            mDoorbell = other.mDoorbell;
            mRegion = other.mRegion;
            mLat = other.mLat;
            mLon = other.mLon;
            mNotes = other.mNotes;
            mUuid = other.mUuid;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Object method override
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean equals(Object o) {
        if (o instanceof WarplyEditAddressRequest) {
            WarplyEditAddressRequest other = (WarplyEditAddressRequest) o;
            // Compares filters only, so edits of different addresses are equal to each other.
            return (other == this) || (mFilters == other.mFilters) || (mFilters != null && mFilters.equals(other.mFilters));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException when filters is null after copying from a null request.
        return mFilters.hashCode();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Setters
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Set friendly name
     *
     * @param friendlyName your address's friendly name
     * @return the same {@link WarplyEditAddressRequest}
     */
    public WarplyEditAddressRequest setFriendlyName(String friendlyName) {
        mFriendlyName = friendlyName;
        return this;
    }

    /**
     * Set address name
     *
     * @param addressName your address's name
     * @return the same {@link WarplyEditAddressRequest}
     */
    public WarplyEditAddressRequest setAddressName(String addressName) {
        mAddressName = addressName;
        return this;
    }

    /**
     * Set address number
     *
     * @param addressNumber your address's number
     * @return the same {@link WarplyEditAddressRequest}
     */
    public WarplyEditAddressRequest setAddressNumber(String addressNumber) {
        mAddressNumber = addressNumber;
        return this;
    }

    /**
     * Set postal code
     *
     * @param postalCode your address's postal code
     * @return the same {@link WarplyEditAddressRequest}
     */
    public WarplyEditAddressRequest setPostalCode(String postalCode) {
        mPostalCode = postalCode;
        return this;
    }

    /**
     * Set floor number
     *
     * @param floorNumber your address's floor number
     * @return the same {@link WarplyEditAddressRequest}
     */
    public WarplyEditAddressRequest setFloorNumber(int floorNumber) {
        mFloorNumber = floorNumber;
        return this;
    }

    /**
     * Set doorbell
     *
     * @param doorbell your address's doorbell
     * @return the same {@link WarplyEditAddressRequest}
     */
    public WarplyEditAddressRequest setDoorbell(String doorbell) {
        mDoorbell = doorbell;
        return this;
    }

    /**
     * Set region
     *
     * @param region your address's region
     * @return the same {@link WarplyEditAddressRequest}
     */
    public WarplyEditAddressRequest setRegion(String region) {
        mRegion = region;
        return this;
    }

    /**
     * Set latitude
     *
     * @param lat latitude
     * @return the same {@link WarplyEditAddressRequest}
     */
    public WarplyEditAddressRequest setLatitude(String lat) {
        mLat = lat;
        return this;
    }

    /**
     * Set longitude
     *
     * @param lon longitude
     * @return the same {@link WarplyEditAddressRequest}
     */
    public WarplyEditAddressRequest setLongitude(String lon) {
        mLon = lon;
        return this;
    }

    /**
     * Set notes
     *
     * @param notes your address's notes
     * @return the same {@link WarplyEditAddressRequest}
     */
    public WarplyEditAddressRequest setNotes(String notes) {
        mNotes = notes;
        return this;
    }

    /**
     * Set uuid
     *
     * @param uuid the uuid of the address to edit
     * @return the same {@link WarplyEditAddressRequest}
     */
    public WarplyEditAddressRequest setUuid(String uuid) {
        mUuid = uuid;
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Accessors / Modifiers
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Gets the cache update interval
     *
     * @return the cache update interval in milliseconds or 0 in case of no cache
     */
    public long getCacheUpdateInterval() {
        return mCacheUpdateInterval;
    }

    /**
     * Sets the cache update interval
     *
     * @param updateInterval a number representing the cache update interval time in milliseconds
     * @return the same {@link WarplyEditAddressRequest}
     */
    public WarplyEditAddressRequest setCacheUpdateInterval(long updateInterval) {
        this.mCacheUpdateInterval = updateInterval;

        // Negative intervals are stored as 0, meaning no cache.
        if (mCacheUpdateInterval < 0) {
            mCacheUpdateInterval = 0;
        }

        return this;
    }

    /**
     * Verifies if the request supports cached data to be loaded
     *
     * @return true if the cache update interval is greater than zero, false otherwise
     */
    public boolean isUseCache() {
        return mCacheUpdateInterval > 0;
    }

    /**
     * Sets if the request supports cached data. If set to true, will keep current
     * value of the cache update interval, or default value if not previously set.
     * If set to false, will set the cache update interval to zero
     *
     * @param useCache whether or not to activate cache
     * @return the same {@link WarplyEditAddressRequest}
     */
    public WarplyEditAddressRequest setUseCache(boolean useCache) {
        if (useCache) {
            // Keeps a positive interval, otherwise uses 600000 ms, which is 10 minutes.
            mCacheUpdateInterval = mCacheUpdateInterval > 0 ? mCacheUpdateInterval : 600000L;
        } else {
            mCacheUpdateInterval = 0;
        }

        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Network
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Returns the request object as a JSON object
     *
     * @return the {@link JSONObject} representation of this {@link WarplyEditAddressRequest}
     */
    public JSONObject toJson() {
        JSONObject bodyJsonObject = new JSONObject();

        try {
            JSONObject extraJson = new JSONObject();
            extraJson.putOpt(KEY_ACTION, KEY_ACTION_VALUE);
            extraJson.putOpt(KEY_PROCESS, KEY_PROCESS_VALUE);

            JSONObject dataJson = new JSONObject();

            // Optional fields are sent only when non-empty, so an edit cannot clear a field by
            // setting it to an empty string.
            if (!TextUtils.isEmpty(mFriendlyName)) {
                dataJson.putOpt(KEY_FRIENDLY_NAME, mFriendlyName);
            }

            if (!TextUtils.isEmpty(mAddressName)) {
                dataJson.putOpt(KEY_ADDRESS_NAME, mAddressName);
            }

            if (!TextUtils.isEmpty(mAddressNumber)) {
                dataJson.putOpt(KEY_ADDRESS_NUMBER, mAddressNumber);
            }

            if (!TextUtils.isEmpty(mPostalCode)) {
                dataJson.putOpt(KEY_POSTAL_CODE, mPostalCode);
            }

            // The string form of an int is never empty, so only the "0" test matters: floor 0 is
            // never sent, while negative floors are.
            if (!TextUtils.isEmpty(String.valueOf(mFloorNumber)) && !String.valueOf(mFloorNumber).equals("0")) {
                dataJson.putOpt(KEY_FLOOR_NUMBER, mFloorNumber);
            }

            if (!TextUtils.isEmpty(mDoorbell)) {
                dataJson.putOpt(KEY_DOORBELL, mDoorbell);
            }

            if (!TextUtils.isEmpty(mRegion)) {
                dataJson.putOpt(KEY_REGION, mRegion);
            }

            if (!TextUtils.isEmpty(mLat)) {
                dataJson.putOpt(KEY_LATITUDE, mLat);
            }

            if (!TextUtils.isEmpty(mLon)) {
                dataJson.putOpt(KEY_LONGITUDE, mLon);
            }

            if (!TextUtils.isEmpty(mNotes)) {
                dataJson.putOpt(KEY_NOTES, mNotes);
            }

            // The uuid is always included, since it identifies which address to edit.
            dataJson.putOpt(KEY_UUID, mUuid);

            extraJson.putOpt(KEY_DATA, dataJson);

            bodyJsonObject.putOpt(KEY_MAPP, extraJson);
        } catch (JSONException e) {
            if(WarpConstants.DEBUG) {
                e.printStackTrace();
            }
        }
        return bodyJsonObject;
    }

    /**
     * SHA-256 of the filter hash, or of the fixed default text when there are no filters, encoded
     * as Base64 without line breaks.
     */
    public String getSignature() {
        String signature;

        if (mFilters != null && mFilters.size() > 0) {
            signature = String.valueOf(mFilters.hashCode());
        } else {
            signature = "default_edit_address_request";
        }

        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.getBytes("UTF-8"));
            signature = Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NullPointerException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // If hashing fails, the plain source text is returned.
            e.printStackTrace();
        }

        return signature;
    }
}
