/*
 * Keeps the rate dialog's state in one app-private SharedPreferences file: the install and remind
 * times as epoch milliseconds, launch and event counters, and a flag for whether the dialog may be
 * shown. Each static method opens the preferences itself and writes with apply, so new values can
 * be read back at once while the disk write happens in the background.
 */
package ly.warp.sdk.views.dialogs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * Domain Shared Preferences for save and storage data.
 *
 * ratedialog_rate_is_agree_show_dialog: Agree show dialog or not
 * ratedialog_rate_launch_times: Launch times after remind interval
 * ratedialog_rate_remind_interval: Remind interval day
 * ratedialog_rate_install_date: Date install dialog first time
 * ratedialog_rate_event_times => For track rating view
 */

final class RatePreferenceHelper {

    /**
     * Static helpers only; the private constructor stops instances.
     */
    private RatePreferenceHelper() {}

    private static final String PREF_FILE_NAME = "ratedialog_rate_pref_file";
    private static final String PREF_KEY_INSTALL_DATE = "ratedialog_rate_install_date";
    private static final String PREF_KEY_LAUNCH_TIMES = "ratedialog_rate_launch_times";
    private static final String PREF_KEY_IS_AGREE_SHOW_DIALOG = "ratedialog_rate_is_agree_show_dialog";
    private static final String PREF_KEY_REMIND_INTERVAL = "ratedialog_rate_remind_interval";
    private static final String PREF_KEY_EVENT_TIMES = "ratedialog_rate_event_times";

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    static SharedPreferences.Editor getPreferencesEditor(Context context) {
        return getPreferences(context).edit();
    }

    /**
     * The agree-to-show flag is not removed, so a user's choice not to see the dialog survives a
     * reset while the dates and counters start over.
     */
    static void clearSharedPreferences(Context context) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.remove(PREF_KEY_INSTALL_DATE);
        editor.remove(PREF_KEY_LAUNCH_TIMES);
        editor.remove(PREF_KEY_REMIND_INTERVAL);
        editor.remove(PREF_KEY_EVENT_TIMES);
        editor.apply();
    }

    static void setAgreeShowDialog(Context context, boolean isAgree) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, isAgree);
        editor.apply();
    }

    static boolean getIsAgreeShowDialog(Context context) {
        // A missing key reads as true, so the dialog is allowed until setAgreeShowDialog(false) is
        // called.
        return getPreferences(context).getBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, true);
    }

    static void setRemindIntervalDate(Context context) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        // The remove and the put are applied in one commit, where the put wins, so the key ends up
        // holding the new time.
        editor.remove(PREF_KEY_REMIND_INTERVAL);
        // Stores the moment of the reminder, not a length of days; any interval must be measured
        // against this value by the caller.
        editor.putLong(PREF_KEY_REMIND_INTERVAL, new Date().getTime());
        editor.apply();
    }

    static long getRemindIntervalDate(Context context) {
        return getPreferences(context).getLong(PREF_KEY_REMIND_INTERVAL, 0);
    }

    static void setInstallDate(Context context) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putLong(PREF_KEY_INSTALL_DATE, new Date().getTime());
        editor.apply();
    }

    static long getInstallDate(Context context) {
        return getPreferences(context).getLong(PREF_KEY_INSTALL_DATE, 0);
    }

    /**
     * The value is stored exactly as given; incrementing the count is up to the caller.
     */
    static void setLaunchTimes(Context context, int value) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putInt(PREF_KEY_LAUNCH_TIMES, value);
        editor.apply();
    }

    static int getLaunchTimes(Context context) {
        return getPreferences(context).getInt(PREF_KEY_LAUNCH_TIMES, 0);
    }

    /**
     * True while no install date is stored, since a missing key reads as 0. It becomes true again
     * after clearSharedPreferences until setInstallDate runs.
     */
    static boolean isFirstLaunch(Context context) {
        return getPreferences(context).getLong(PREF_KEY_INSTALL_DATE, 0) == 0L;
    }

    static int getEventTimes(Context context) {
        return getPreferences(context).getInt(PREF_KEY_EVENT_TIMES, 0);
    }

    /**
     * Like setLaunchTimes, this overwrites the stored count rather than adding to it.
     */
    static void setEventTimes(Context context, int value) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putInt(PREF_KEY_EVENT_TIMES, value);
        editor.apply();
    }
}
