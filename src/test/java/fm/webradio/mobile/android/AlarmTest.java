/*
 * Tests the wake-up alarm in two ways. In the first, a user flow picks station, time, day and
 * volume in the screens, then the clock is run to the trigger. In the second, AlarmActivity is
 * saved directly and the scheduled alarm is fired by hand. save() and fire() work through the
 * Robolectric shadows for AlarmManager and for started activities. next() computes the trigger
 * time the app is expected to pick, and it is compared to the second.
 */
package fm.webradio.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import fm.webradio.mobile.android.activity.AlarmActivity;
import fm.webradio.mobile.android.activity.RadioActivity;
import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.repository.AppPreferences;
import fm.webradio.mobile.android.repository.RadioRepository;
import fm.webradio.mobile.android.service.RadioService;
import fm.webradio.mobile.android.thailand.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The wake-up alarm, and the rules it rests on: the station, the day rule, the trigger time, the
 * cancel.
 */
public class AlarmTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records alarms set through AlarmManager so the tests can peek at them and fire
     * them.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    /** Today, Monday 0 to Sunday 6, as the alarm's days count. */
    private final int today = LocalDate.now().getDayOfWeek().getValue() - 1;

    /**
     * The positive button is pressed through AppTest.click, which also lets the device settle.
     */
    private void ok(AlertDialog dialog) {
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The wall-clock time of the next hour:minute:00 after now. */
    private static long next(LocalTime time) {
        // For example, at 10:00 a time of 09:30 gives tomorrow at 09:30 and 23:59 gives today.
        // Seconds are zeroed because the alarm is set by hour and minute only.
        LocalDateTime at = LocalDate.now().atTime(time.withSecond(0).withNano(0));
        if (!at.isAfter(LocalDateTime.now())) {
            at = at.plusDays(1);
        }
        return at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void savedAlarmOpensTheRadioPlayingItsStationAtItsVolume() throws Exception {
        boot();
        click(((ViewGroup) view(R.id.nav_view)).getChildAt(3)); // drawer: Alarm
        assertTrue(top() instanceof AlarmActivity);
        assertTrue(((CheckBox) view(R.id.alarmEnabled)).isChecked());

        click(R.id.radioSelector);
        // Item 4 is the fifth station. It is later checked against the id of the fifth entry in
        // RadioRepository.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        device.settle();
        assertEquals("Mekong Jazz", text(R.id.radioName));

        // Two minutes ahead makes the trigger one the test can reach by advancing the clock.
        LocalTime time = LocalTime.now().plusMinutes(2);
        click(R.id.timeSelector);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(time.getHour(), time.getMinute());
        ok(picker);
        // Hour and minute are shown with two digits each, for example 7:05 shows as "07 : 05".
        assertEquals(String.format("%02d : %02d", time.getHour(), time.getMinute()), text(R.id.time));

        click(R.id.repeatSelector);
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        for (int day = 0; day < 7; day++) {
            if (day != today) {
                shadowOf(days).clickOnItem(day); // all days start checked: only today stays
            }
        }
        ok(days);
        // For example, on a Wednesday today is 2, so the summary shows that day's short name.
        assertEquals(AlarmActivity.shortDayNames[today] + ". ", text(R.id.repeat));

        click(R.id.volumeSelector);
        AlertDialog volume = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) volume.findViewById(R.id.volumeSeekBar)).setProgress(60);
        ok(volume);
        assertEquals("60 %", text(R.id.volume));

        click(R.id.save);
        // Saving returns to the radio screen and stores the choices in AppPreferences.
        assertTrue(top() instanceof RadioActivity);
        assertEquals(RadioRepository.INSTANCE.getAll(app).get(4).getId(), AppPreferences.getAlarmRadioNumber(app));
        assertEquals(60, AppPreferences.getAlarmVolume(app));
        // Tomorrow, one of the unchecked days, checks that unchecked days are stored as off.
        assertFalse(AppPreferences.isAlarmDayEnabled(app, (today + 1) % 7));
        long trigger = alarms.peekNextScheduledAlarm().getTriggerAtMs();
        assertEquals(next(time) / 1000, trigger / 1000);

        // The radio screen stays open through the night.
        device.advanceClockTo(trigger);
        // The extra 500 ms lets the receiver's launch and the start of playback run through.
        device.advanceClock(500);
        assertTrue(top() instanceof RadioActivity);
        assertTrue(device.service(RadioService.class).isPlaying());
        assertEquals("Mekong Jazz", text(R.id.radioName));
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The percentage is applied to the music stream's maximum with integer division. For
        // example, a maximum of 15 gives 60 * 15 / 100 = 9.
        assertEquals(60 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Saves the alarm screen with these choices and returns the alarm it left scheduled, if any. */
    private ShadowAlarmManager.ScheduledAlarm save(boolean on, LocalTime time, boolean... days) {
        // Each call builds a fresh screen, so the result depends only on the arguments and the
        // stored preferences.
        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.alarmEnabled)).setChecked(on);
        // The dialog callbacks are called directly instead of opening the pickers.
        screen.onTimeSet(null, time.getHour(), time.getMinute());
        screen.onDaysSelected(days);
        screen.findViewById(R.id.save).performClick();
        // Returns null when the save scheduled nothing.
        return alarms.peekNextScheduledAlarm();
    }

    /** Fires the alarm and returns the screen it opened, or null. */
    private Intent fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Drains the activities started earlier, so the result comes from this alarm alone.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what was started before
        }
        alarms.fireAlarm(alarm);
        // Idling the main looper delivers the broadcast to AlarmReceiver, which starts the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void alarmRingsOnCheckedDaysOrOnceAtItsNextTimeAndIsCancelledWhenOff() {
        // With only one station stored, index 0's id is that station's.
        RadioRepository.INSTANCE.mergeRadios(app, new ArrayList<>(Arrays.asList(new RadioStation(7, "Seven", "l", "s", 1, 0))));
        ((MainApplication) app).setRadios(RadioRepository.INSTANCE.getAll(app));
        int id = RadioRepository.INSTANCE.getAll(app).get(0).getId();
        // With no station chosen, Save opens the station picker and schedules nothing.
        assertNull(save(true, LocalTime.of(23, 59), new boolean[7]));
        // Runs the main looper so the station picker that Save opened is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.alarm_radio_label), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // With a station and a volume stored, the saves below do schedule alarms.
        AppPreferences.setAlarmRadioNumber(app, id);
        AppPreferences.setAlarmVolume(app, 30);
        boolean[] days = new boolean[7];

        days[today] = true;
        LocalTime later = LocalTime.of(23, 59);
        ShadowAlarmManager.ScheduledAlarm alarm = save(true, later, days);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(next(later) / 1000, alarm.getTriggerAtMs() / 1000);
        // A checked day makes the alarm repeat daily, and the receiver then checks the day when it
        // fires.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent opened = fire(alarm);
        assertEquals(RadioActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("start", false));
        assertEquals(id, opened.getIntExtra("radioNumber", 0));
        assertEquals(30, opened.getIntExtra("volume", 0));

        days[today] = false;
        days[(today + 1) % 7] = true;
        // The alarm still fires, but today is unchecked and the alarm is not one-shot, so the
        // receiver starts nothing.
        assertNull(fire(save(true, later, days)));

        // A time already past today rings tomorrow; with no day checked it rings once, on any day.
        LocalTime earlier = LocalTime.MIDNIGHT;
        alarm = save(true, earlier, new boolean[7]);
        assertEquals(next(earlier) / 1000, alarm.getTriggerAtMs() / 1000);
        // An interval of 0 means the alarm is set once and does not repeat.
        assertEquals(0, alarm.getIntervalMs());
        assertEquals(RadioActivity.class.getName(), fire(alarm).getComponent().getClassName());

        save(true, later, days);
        // Saving with the switch off schedules nothing and cancels the alarm the previous save
        // set, so no alarm is left.
        assertNull(save(false, later, days));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
