package ly.warp.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The SDK's settings, read from the meta-data of the host app's manifest.
 */
public class WarplyProperty {

    private static final String KEY_APP_UUID = "AppUuid";
    private static final String KEY_BASE_URL = "BaseUrl";
    private static final String KEY_LANGUAGE = "Language";
    private static final String KEY_LOGIN_TYPE = "LoginType";
    private static final String KEY_MERCHANT_ID = "MerchantId";

    private WarplyProperty() {
    }

    public static String getAppUuid(Context context) {
        return getMetaData(context, KEY_APP_UUID);
    }

    /**
     * The base URL without a trailing slash, so that paths can be appended to it.
     */
    public static String getBaseUrl(Context context) {
        String baseUrl = getMetaData(context, KEY_BASE_URL);
        // Only one trailing slash is removed, so "b//" becomes "b/".
        if (baseUrl != null && baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        return baseUrl;
    }

    public static String getLanguage(Context context) {
        return getMetaData(context, KEY_LANGUAGE);
    }

    public static String getLoginType(Context context) {
        return getMetaData(context, KEY_LOGIN_TYPE);
    }

    public static String getMerchantId(Context context) {
        return getMetaData(context, KEY_MERCHANT_ID);
    }

    /**
     * The meta-data value under key as text, or null when the app has none.
     */
    private static String getMetaData(Context context, String key) {
        try {
            // The package manager is asked on every call, so changed meta-data is seen at once.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The null check makes a missing key return null rather than "null". String.valueOf
            // turns a non-text value into text; for example, an integer 5 gives "5".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            WarpUtils.warn("[WARP Trace] Warply meta-data not found: " + key, e);
        }
        return null;
    }
}
