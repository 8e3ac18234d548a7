/*
 * Writes log lines only when WarpConstants.DEBUG is set. Keeps device and app state in one private
 * SharedPreferences file, with one key per value. Each setter opens its own editor and applies it,
 * so a run of setters is several separate writes, not one atomic change. JSON objects are stored
 * as their string form. The web id is read with "" as the fallback and can be removed.
 */
package ly.warp.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ly.warp.sdk.utils.constants.WarpConstants;

import org.json.JSONObject;

/**
 * Logging, and the device and app state that the SDK keeps in its SharedPreferences.
 */
public class WarpUtils {

    /**
     * Every log line from the SDK carries this tag, which makes it easy to filter.
     */
    private static final String TAG = "WarplySDK";
    /**
     * Renaming this file, or any key below, leaves values stored earlier unread under the old
     * name.
     */
    private static final String PREFERENCES_NAME = "ly.warp.sdk.preferences";

    private static final String PREFERENCES_KEY_WEB_ID = "web_id";
    private static final String PREFERENCES_KEY_IS_WARPED = "is_warped";
    private static final String PREFERENCES_KEY_DEVICE_ID = "device_id";
    private static final String PREFERENCES_KEY_IS_DEVICE_ID_SAVED = "is_device_id_saved";
    private static final String PREFERENCES_KEY_APP_DATA = "app_data";
    private static final String PREFERENCES_KEY_SDK_VERSION = "sdk_version";
    private static final String PREFERENCES_KEY_APP_VERSION = "app_version";
    private static final String PREFERENCES_KEY_DEVICE_INFO = "device_info";
    private static final String PREFERENCES_KEY_OS_VERSION = "os_version";
    private static final String PREFERENCES_KEY_DEVICE_BRAND = "device_brand";
    private static final String PREFERENCES_KEY_CARRIER_NAME = "carrier_name";
    private static final String PREFERENCES_KEY_APP_DATA_ENABLED = "app_data_enabled";
    private static final String PREFERENCES_KEY_DEVICE_INFO_ENABLED = "device_info_enabled";
    private static final String PREFERENCES_KEY_LIFECYCLE_ANALYTICS_ENABLED = "lifecycle_analytics_enabled";

    private WarpUtils() {
    }

    // Logging
    // ------------------------------------------------------------------------

    public static void log(String message) {
        // With DEBUG off, the Log call is skipped entirely.
        if (WarpConstants.DEBUG) {
            Log.i(TAG, message);
        }
    }

    public static void verbose(String message) {
        if (WarpConstants.DEBUG) {
            Log.v(TAG, message);
        }
    }

    public static void warn(String message, Throwable throwable) {
        if (WarpConstants.DEBUG) {
            // The throwable's stack trace is logged along with the message.
            Log.w(TAG, message, throwable);
        }
    }

    // Preferences
    // ------------------------------------------------------------------------

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by the host app.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later read in the same process already sees the value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        // Booleans go through their own editor too, so they are never batched with the string
        // writes.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getWebId(Context context) {
        // When no web id is stored, "" is returned, never null.
        return getPreferences(context).getString(PREFERENCES_KEY_WEB_ID, "");
    }

    public static void removeWebId(Context context) {
        // After this, getWebId returns "" again; Warply.resetWarplyWebId calls it with the SDK's
        // stored context.
        getPreferences(context).edit().remove(PREFERENCES_KEY_WEB_ID).apply();
    }

    public static void setIsWarped(Context context, boolean isWarped) {
        putBoolean(context, PREFERENCES_KEY_IS_WARPED, isWarped);
    }

    public static void setDeviceId(Context context, String deviceId) {
        putString(context, PREFERENCES_KEY_DEVICE_ID, deviceId);
    }

    public static void setIsDeviceIdSaved(Context context, boolean isDeviceIdSaved) {
        putBoolean(context, PREFERENCES_KEY_IS_DEVICE_ID_SAVED, isDeviceIdSaved);
    }

    public static void setAppDataObject(Context context, JSONObject appData) {
        // appData must not be null: toString is called on it, and the result is the object's
        // compact JSON text.
        putString(context, PREFERENCES_KEY_APP_DATA, appData.toString());
    }

    public static void setSDKVersion(Context context, String sdkVersion) {
        putString(context, PREFERENCES_KEY_SDK_VERSION, sdkVersion);
    }

    public static void setAppVersion(Context context, String appVersion) {
        putString(context, PREFERENCES_KEY_APP_VERSION, appVersion);
    }

    public static void setDeviceInfoObject(Context context, JSONObject deviceInfo) {
        // The same rule holds here: deviceInfo must not be null, and it is stored as its JSON
        // text.
        putString(context, PREFERENCES_KEY_DEVICE_INFO, deviceInfo.toString());
    }

    public static void setOSVersion(Context context, String osVersion) {
        putString(context, PREFERENCES_KEY_OS_VERSION, osVersion);
    }

    public static void setDeviceBrand(Context context, String deviceBrand) {
        putString(context, PREFERENCES_KEY_DEVICE_BRAND, deviceBrand);
    }

    public static void setCarrierName(Context context, String carrierName) {
        putString(context, PREFERENCES_KEY_CARRIER_NAME, carrierName);
    }

    public static void setIsAPPDATAENABLED(Context context, boolean isEnabled) {
        // The stored flag replaces any value saved earlier under this key.
        putBoolean(context, PREFERENCES_KEY_APP_DATA_ENABLED, isEnabled);
    }

    public static void setIsDEVICEINFOENABLED(Context context, boolean isEnabled) {
        putBoolean(context, PREFERENCES_KEY_DEVICE_INFO_ENABLED, isEnabled);
    }

    public static void setIsLIFECYCLEANALYTICSENABLED(Context context, boolean isEnabled) {
        // Like the other two feature flags, this is its own key, so each switch can be set without
        // touching the others.
        putBoolean(context, PREFERENCES_KEY_LIFECYCLE_ANALYTICS_ENABLED, isEnabled);
    }
}
