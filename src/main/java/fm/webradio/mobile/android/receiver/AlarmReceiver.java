package fm.webradio.mobile.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fm.webradio.mobile.android.activity.RadioActivity;
import fm.webradio.mobile.android.repository.AppPreferences;

import java.util.Calendar;

/**
 * Opens the radio screen playing the alarm's station, for a one-shot alarm or on a checked day.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Calendar counts from Sunday = 1; the alarm's days count from Monday = 0.
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        if (intent.getBooleanExtra("no_repeat", false) || intent.getBooleanExtra("alarm_day_" + day, false)) {
            Intent launch = new Intent(context, RadioActivity.class);
            // A new task: a radio screen left open would only get onNewIntent, which doesn't play.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launch.putExtra("start", true);
            launch.putExtra("radioNumber", AppPreferences.getAlarmRadioNumber(context));
            launch.putExtra("volume", AppPreferences.getAlarmVolume(context));
            context.startActivity(launch);
        }
    }
}
