/*
 * Reads and writes user settings through three private SharedPreferences files: one for the time
 * of the last station-list download, one for the alarm (on/off, hour, minute, per-day switches,
 * volume, station number) and one for the sleep timer length. Each getter opens its file and
 * returns a fixed default when the key was never written. Each setter opens the same file, puts
 * one value and saves it with commit(), which writes synchronously on the calling thread. The
 * methods are static and hold no state of their own.
 */
package fm.webradio.mobile.android.repository;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class AppPreferences {

    /**
     * Name of a preferences file, not a key; the alarm and sleep names below follow the same
     * pattern.
     */
    private static final String PREF_KEY_APP = "app_prefs";
    private static final String PREF_KEY_APP_LAST_UPDATE_DATE = "app_last_update_date";

    private static final String PREF_KEY_ALARM = "alarm_prefs";
    private static final String PREF_KEY_ALARM_ENABLED = "alarm_enabled";
    private static final String PREF_KEY_ALARM_HOUR = "alarm_hour";
    private static final String PREF_KEY_ALARM_MINUTE = "alarm_minute";
    private static final String PREF_KEY_ALARM_MON_ENABLED = "alarm_mon_enabled";
    private static final String PREF_KEY_ALARM_TUE_ENABLED = "alarm_tue_enabled";
    private static final String PREF_KEY_ALARM_WED_ENABLED = "alarm_wen_enabled";
    private static final String PREF_KEY_ALARM_THU_ENABLED = "alarm_thu_enabled";
    private static final String PREF_KEY_ALARM_FRI_ENABLED = "alarm_fri_enabled";
    private static final String PREF_KEY_ALARM_SAT_ENABLED = "alarm_sat_enabled";
    private static final String PREF_KEY_ALARM_SUN_ENABLED = "alarm_sun_enabled";
    private static final String PREF_KEY_ALARM_VOLUME = "alarm_volume";
    private static final String PREF_KEY_ALARM_RADIO_NUMBER = "alarm_radio_number";

    private static final String PREF_KEY_SLEEP_ALARM = "sleep_alarm_prefs";
    private static final String PREF_KEY_SLEEP_ALARM_DURATION = "sleep_alarm_duration";

    /**
     * Day switches are looked up by list position, so the day argument of the two day methods must
     * be 0 to 6. Any other value makes get throw IndexOutOfBoundsException.
     */
    private static final List<String> ALARM_DAY_KEYS = new ArrayList<>(7);
    static {
        ALARM_DAY_KEYS.add(PREF_KEY_ALARM_MON_ENABLED);
        ALARM_DAY_KEYS.add(PREF_KEY_ALARM_TUE_ENABLED);
        ALARM_DAY_KEYS.add(PREF_KEY_ALARM_THU_ENABLED);
        ALARM_DAY_KEYS.add(PREF_KEY_ALARM_WED_ENABLED);
        ALARM_DAY_KEYS.add(PREF_KEY_ALARM_FRI_ENABLED);
        ALARM_DAY_KEYS.add(PREF_KEY_ALARM_SAT_ENABLED);
        ALARM_DAY_KEYS.add(PREF_KEY_ALARM_SUN_ENABLED);
    }

    /**
     * Stores the time, in the units the caller passes, at which the station list was last synced.
     * RadioListTask writes System.currentTimeMillis() here only after a non-empty download.
     */
    public static void setLastUpdateDate(final Context context, final long value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREF_KEY_APP_LAST_UPDATE_DATE, value);
        editor.commit();
    }

    /**
     * Returns 0 until the first successful sync, which makes RadioListTask's one-hour check pass
     * at once: now minus 0 is far above 3,600,000 ms.
     */
    public static long getLastUpdateDate(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_APP, Context.MODE_PRIVATE);
        return preferences.getLong(PREF_KEY_APP_LAST_UPDATE_DATE, 0);
    }

    /**
     * An alarm that was never configured counts as enabled.
     */
    public static boolean isAlarmEnabled(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_ALARM, Context.MODE_PRIVATE);
        return preferences.getBoolean(PREF_KEY_ALARM_ENABLED, true);
    }

    public static void setAlarmEnabled(final Context context, final boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_ALARM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_KEY_ALARM_ENABLED, value);
        editor.commit();
    }

    /**
     * Hour and minute are stored under separate keys and are read back independently.
     */
    public static void setAlarmHour(final Context context, final int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_ALARM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_KEY_ALARM_HOUR, value);
        editor.commit();
    }

    /**
     * With both defaults untouched, the alarm time reads as 8:00.
     */
    public static int getAlarmHour(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_ALARM, Context.MODE_PRIVATE);
        return preferences.getInt(PREF_KEY_ALARM_HOUR, 8);
    }

    public static void setAlarmMinute(final Context context, final int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_ALARM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_KEY_ALARM_MINUTE, value);
        editor.commit();
    }

    public static int getAlarmMinute(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_ALARM, Context.MODE_PRIVATE);
        return preferences.getInt(PREF_KEY_ALARM_MINUTE, 0);
    }

    /**
     * Unset days default to enabled, so a fresh install reports all seven days as on.
     */
    public static boolean isAlarmDayEnabled(final Context context, final int day) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_ALARM, Context.MODE_PRIVATE);
        final String alarmDayKey = ALARM_DAY_KEYS.get(day);
        return preferences.getBoolean(alarmDayKey, true);
    }

    /**
     * commit() returns whether the write reached disk, and that result is dropped here, as it is
     * in every setter.
     */
    public static void setAlarmDayEnabled(final Context context, final boolean value, final int day) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_ALARM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        final String alarmDayKey = ALARM_DAY_KEYS.get(day);
        editor.putBoolean(alarmDayKey, value);
        editor.commit();
    }

    public static void setAlarmRadioNumber(final Context context, final int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_ALARM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_KEY_ALARM_RADIO_NUMBER, value);
        editor.commit();
    }

    /**
     * Returns 0 when no station number has been stored.
     */
    public static int getAlarmRadioNumber(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_ALARM, Context.MODE_PRIVATE);
        return preferences.getInt(PREF_KEY_ALARM_RADIO_NUMBER, 0);
    }

    public static void setAlarmVolume(final Context context, final int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_ALARM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_KEY_ALARM_VOLUME, value);
        editor.commit();
    }

    /**
     * Defaults to 10 when never set; the stored value is returned with no range check.
     */
    public static int getAlarmVolume(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_ALARM, Context.MODE_PRIVATE);
        return preferences.getInt(PREF_KEY_ALARM_VOLUME, 10);
    }

    public static void setSleepAlarmDuration(final Context context, final int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_SLEEP_ALARM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_KEY_SLEEP_ALARM_DURATION, value);
        editor.commit();
    }

    /**
     * -1 comes back when no duration has been stored, which lets callers tell an unset timer from
     * a stored 0.
     */
    public static int getSleepAlarmDuration(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_SLEEP_ALARM, Context.MODE_PRIVATE);
        return preferences.getInt(PREF_KEY_SLEEP_ALARM_DURATION, -1);
    }
}
