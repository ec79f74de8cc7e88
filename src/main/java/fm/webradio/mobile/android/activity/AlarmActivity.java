/*
 * Edits a single radio alarm: whether it is on, which station plays, the time, the volume and the
 * weekdays it repeats on. onCreate loads the saved values from AppPreferences into fields, shows
 * them, and creates four picker dialogs whose callbacks write back into those same fields. Nothing
 * is stored until Save, which writes the fields to preferences and then registers or cancels an
 * AlarmManager broadcast to AlarmReceiver. Cancel restores only the enabled flag before going
 * back. Each pause shows a toast saying whether the alarm is scheduled.
 */
package fm.webradio.mobile.android.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import fm.webradio.mobile.android.MainApplication;
import fm.webradio.mobile.android.fragment.AlarmRepeatDialogFragment;
import fm.webradio.mobile.android.fragment.AlarmTimeDialogFragment;
import fm.webradio.mobile.android.fragment.AlarmVolumeDialogFragment;
import fm.webradio.mobile.android.fragment.RadioPickerDialog;
import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.receiver.AlarmReceiver;
import fm.webradio.mobile.android.repository.AppPreferences;
import fm.webradio.mobile.android.thailand.R;
import fm.webradio.mobile.android.util.ImageLoader;

import java.util.Calendar;

public class AlarmActivity extends DrawerBaseActivity implements RadioPickerDialog.Callback, AlarmRepeatDialogFragment.RepeatListener, AlarmTimeDialogFragment.TimeSetListener, AlarmVolumeDialogFragment.VolumeSelectListener {
	/**
	 * Static, so they are filled from string resources in the first onCreate and then shared by
	 * every later instance; index 0 is Monday and index 6 is Sunday.
	 */
	public static CharSequence[] fullDayNames;
	public static CharSequence[] shortDayNames;
	
	/**
	 * One flag per weekday, using the same 0 (Monday) to 6 (Sunday) index as the label arrays and
	 * as the preference keys.
	 */
	private boolean[] repeatDays;
	private int hour;
	private int minute;
	private int volume;
	private boolean alarmEnabled;
	private RadioStation selectedRadio;
	private boolean alarmScheduled;
	private AlarmManager alarmManager;
	
	private Button saveButton, cancelButton;
	private CheckBox enabledCheckBox;
	private TextView timeView, repeatView, volumeView, radioNameView;
	private LinearLayout timeSelector, radioSelector, repeatSelector, volumeSelector;
	private ImageView radioLogoView;
	private RadioPickerDialog radioPicker;
	private AlarmVolumeDialogFragment volumePicker;
	private AlarmRepeatDialogFragment repeatPicker;
	private AlarmTimeDialogFragment timePicker;
	
	/**
	 * Appends the short name of each set day followed by ". ". For example, days 0 and 4 set give
	 * shortDayNames[0] + ". " + shortDayNames[4] + ". ". When no day is set the given label is
	 * returned instead. shortDayNames must already be filled, which onCreate does before its first
	 * call.
	 */
	private static String joinDayLabels(boolean[] days, String label) {
		StringBuilder sb = new StringBuilder();
		
		for (int i=0; i<days.length; i++) {
			if (days[i]) {
				sb.append(shortDayNames[i]).append(". ");
			}
		}
		
		return sb.length() == 0 ? label : sb.toString();
	}


	/**
	 * An enabled alarm needs a station: without one, Save opens the station picker instead.
	 * Preferences are written before scheduling, and scheduling uses the same field values.
	 */
	private void onSaveClicked(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (alarmEnabled && selectedRadio == null) {
			onRadioClicked(v);
			return;
		}
		AppPreferences.setAlarmEnabled(this, alarmEnabled);
		// 0 stands for no station chosen.
		AppPreferences.setAlarmRadioNumber(this, selectedRadio != null ? selectedRadio.getId() : 0);
		AppPreferences.setAlarmHour(this, hour);
		AppPreferences.setAlarmMinute(this, minute);
		AppPreferences.setAlarmVolume(this, volume);
		// Each flag is stored under its own index, and onCreate reads them back with the same
		// indices 0 to 6.
		for (int i=0; i<repeatDays.length; i++) {
			AppPreferences.setAlarmDayEnabled(this, repeatDays[i], i);
		}
		// Scheduling runs after the writes and reads the same fields, so the stored alarm and the
		// registered alarm agree.
		scheduleAlarm();
		onBackPressed();
	}
	
	/**
	 * Ticking the box only changes the field; nothing is stored or scheduled until Save.
	 */
	private void onEnabledChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		alarmEnabled = isChecked;
	}

	/**
	 * Only the enabled flag is reloaded from preferences; the other edited fields are not reset
	 * here.
	 */
	private void onCancelClicked(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		alarmEnabled = AppPreferences.isAlarmEnabled(this);
		onBackPressed();
	}
	
	private void onVolumeClicked(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		volumePicker.show(getSupportFragmentManager(), "volumePicker");
	}
	
	private void onRepeatClicked(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		repeatPicker.show(getSupportFragmentManager(), "repeatPicker");
	}
	
	/**
	 * The picker is given the current fields on every open, so it starts from the last time chosen
	 * rather than the time loaded in onCreate.
	 */
	private void onTimeClicked(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		timePicker.setHour(hour);
		timePicker.setMinute(minute);
		timePicker.show(getSupportFragmentManager(), "timePicker");
	}
	
	private void onRadioClicked(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		radioPicker.show(getSupportFragmentManager(), "radioPicker");
	}
	
	/**
	 * Each repeat flag travels as an extra named "alarm_day_" plus its index, and hasFlag records
	 * whether any flag is set. Request code 0 with FLAG_UPDATE_CURRENT makes every call target the
	 * same pending broadcast and replace its extras, so scheduling again replaces the earlier
	 * alarm and cancel matches it.
	 */
	private void scheduleAlarm() {
		Intent launchIntent = new Intent(this, AlarmReceiver.class);
		boolean hasFlag = false;
		
		for (int i=0; i<repeatDays.length; i++) {
			launchIntent.putExtra("alarm_day_" + i, repeatDays[i]);
			hasFlag |= repeatDays[i];
		}
		
		PendingIntent launchPending = PendingIntent.getBroadcast(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		if (alarmEnabled) {
			// The trigger is the next hour:minute:00 local time: today, or tomorrow once that time
			// has passed. For example, hour 7 and minute 30 give 07:30:00.
			Calendar current = Calendar.getInstance();
			current.setTimeInMillis(System.currentTimeMillis());
			current.set(Calendar.SECOND, 0); 
			current.set(Calendar.MINUTE, minute); 
			current.set(Calendar.HOUR_OF_DAY, hour);
			// The check uses "<=", so a time equal to now also moves to tomorrow. For example,
			// saving 07:30 at 08:00 gives 07:30 on the next day.
			if (current.getTimeInMillis() <= System.currentTimeMillis()) {
				current.add(Calendar.DAY_OF_MONTH, 1);
			}
			
			// With any repeat day set, the alarm fires every 24 hours from the first trigger. The
			// day flags reach the receiver only as extras.
			if (hasFlag) {
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, current.getTimeInMillis(), AlarmManager.INTERVAL_DAY, launchPending);
			} else {
				// The pending intent is rebuilt after the new extra is added, so
				// FLAG_UPDATE_CURRENT carries "no_repeat" into the one-shot alarm.
				launchIntent.putExtra("no_repeat", true);
				launchPending = PendingIntent.getBroadcast(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.set(AlarmManager.RTC_WAKEUP, current.getTimeInMillis(), launchPending);
			}
			
			// This flag only drives the toast in onPause. It starts from the saved alarm in
			// onCreate.
			alarmScheduled = true;
		} else {
			// Disabling cancels whichever alarm matches this pending broadcast.
			alarmManager.cancel(launchPending);
			
			alarmScheduled = false;
		}
	}
	
	@Override
	public void onRadioPicked(RadioStation selectedRadio) {
		// The picked station is only shown here; it is stored when Save is pressed. Its name is
		// read right away, so a station is expected.
		this.selectedRadio = selectedRadio;
		radioNameView.setText(selectedRadio.getName());
		ImageLoader.displayImage(selectedRadio.getLogoUrl(), radioLogoView);
	}
	
	/* (non-Javadoc)
	 * @see fm.webradio.mobile.android.fragment.AlarmRepeatDialogFragment.RepeatListener#onDaysSelected(boolean[])
	 */
	@Override
	public void onDaysSelected(boolean[] days) {
		// The array passed in replaces the field, and the summary text is rebuilt from it.
		repeatDays = days;
		repeatView.setText(joinDayLabels(repeatDays, getString(R.string.alarm_repeat_none_label)));
	}
	
	/* (non-Javadoc)
	 * @see fm.webradio.mobile.android.fragment.AlarmVolumeDialogFragment.VolumeSelectListener#onVolumeSelected(int)
	 */
	@Override
	public void onVolumeSelected(int newVolume) {
		volume = newVolume;
		// The volume is shown as a number followed by " %", for example "80 %".
		volumeView.setText(volume + " %");
	}
	

	/* (non-Javadoc)
	 * @see fm.webradio.mobile.android.activity.DrawerBaseActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_alarm;
	}
	
	/* (non-Javadoc)
	 * @see fm.webradio.mobile.android.activity.DrawerBaseActivity#getTitleResId()
	 */
	@Override
	protected int getTitleResId() {
		return R.string.app_menu_alarm_title;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The alarm manager is fetched first, because both Save and Cancel paths lead to
		// scheduleAlarm, which uses it.
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);		
		
		if (fullDayNames == null) {
			fullDayNames = new String[] {
				getString(R.string.day_monday_full_label),
				getString(R.string.day_tuesday_full_label),
				getString(R.string.day_wednesday_full_label),
				getString(R.string.day_thursday_full_label),
				getString(R.string.day_friday_full_label),
				getString(R.string.day_saturday_full_label),
				getString(R.string.day_sunday_full_label)};
		}
		
		if (shortDayNames == null) {
			shortDayNames = new String[] {
				getString(R.string.day_monday_short_label),
				getString(R.string.day_tuesday_short_label),
				getString(R.string.day_wednesday_short_label),
				getString(R.string.day_thursday_short_label),
				getString(R.string.day_friday_short_label),
				getString(R.string.day_saturday_short_label),
				getString(R.string.day_sunday_short_label)};
		}
		
		enabledCheckBox = ((CheckBox)findViewById(R.id.alarmEnabled));
		enabledCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onEnabledChanged(buttonView, isChecked));
				
		radioNameView = (TextView)findViewById(R.id.radioName);
		radioLogoView = (ImageView)findViewById(R.id.radioLogo);
		
		timeView = ((TextView)findViewById(R.id.time));
		repeatView = ((TextView)findViewById(R.id.repeat));
		volumeView = ((TextView)findViewById(R.id.volume));
		
		radioSelector = ((LinearLayout)findViewById(R.id.radioSelector));
		radioSelector.setOnClickListener(v -> onRadioClicked(v));
		
		timeSelector = ((LinearLayout)findViewById(R.id.timeSelector));
		timeSelector.setOnClickListener(v -> onTimeClicked(v));
		
		repeatSelector = ((LinearLayout)findViewById(R.id.repeatSelector));
		repeatSelector.setOnClickListener(v -> onRepeatClicked(v));
		
		volumeSelector = ((LinearLayout)findViewById(R.id.volumeSelector));
		volumeSelector.setOnClickListener(v -> onVolumeClicked(v));
		
		cancelButton = ((Button)findViewById(R.id.cancel));
		cancelButton.setOnClickListener(v -> onCancelClicked(v));
		
		saveButton = ((Button)findViewById(R.id.save));
		saveButton.setOnClickListener(v -> onSaveClicked(v));
		
		alarmEnabled = AppPreferences.isAlarmEnabled(this);
		// The station is looked up from the stored station number through MainApplication.
		selectedRadio = ((MainApplication)getApplication()).getRadioById(AppPreferences.getAlarmRadioNumber(this));
		// A saved enabled alarm has a station; the default of a fresh install has none and is not
		// scheduled.
		alarmScheduled = alarmEnabled && selectedRadio != null;
		hour = AppPreferences.getAlarmHour(this);
		minute = AppPreferences.getAlarmMinute(this);
		volume = AppPreferences.getAlarmVolume(this);
		// Seven reads in index order 0 to 6, matching the label arrays.
		repeatDays = new boolean[] {
			AppPreferences.isAlarmDayEnabled(this, 0),
			AppPreferences.isAlarmDayEnabled(this, 1),
			AppPreferences.isAlarmDayEnabled(this, 2),
			AppPreferences.isAlarmDayEnabled(this, 3),
			AppPreferences.isAlarmDayEnabled(this, 4),
			AppPreferences.isAlarmDayEnabled(this, 5),
			AppPreferences.isAlarmDayEnabled(this, 6)};
		
		enabledCheckBox.setChecked(alarmEnabled);
		
		// With no station, the name and logo views keep what the layout shows.
		if (selectedRadio != null) {
			radioNameView.setText(selectedRadio.getName());
			ImageLoader.displayImage(selectedRadio.getLogoUrl(), radioLogoView);
		}
		
		// Both values are zero-padded to two digits; hour 7 and minute 5 show "07 : 05".
		timeView.setText(String.format("%02d : %02d", hour, minute));
		volumeView.setText(volume + " %");
		repeatView.setText(joinDayLabels(repeatDays, getString(R.string.alarm_repeat_none_label)));
		
		// The pickers are built after the fields are loaded, so each one starts from the saved
		// values.
		radioPicker = new RadioPickerDialog();
		radioPicker.setCallback(this);
		
		repeatPicker = new AlarmRepeatDialogFragment();
		// The repeat picker receives the same array object that repeatDays holds at this point.
		repeatPicker.setDays(repeatDays);
		repeatPicker.setListener(this);
		
		timePicker = new AlarmTimeDialogFragment();
		timePicker.setHour(hour);
		timePicker.setMinute(minute);
		timePicker.setListener(this);
		
		volumePicker = new AlarmVolumeDialogFragment();
		volumePicker.setVolume(volume);
		volumePicker.setListener(this);
	}
	
	@Override
	protected void onPause() {
		// The toast shows on every pause, including leaving through Save or Cancel. It reads
		// alarmScheduled, which only scheduleAlarm changes, so edits that were not saved do not
		// affect the message.
		Toast.makeText(AlarmActivity.this, getString(alarmScheduled ? R.string.alarm_enabled_message : R.string.alarm_disabled_message), Toast.LENGTH_SHORT).show();
		super.onPause();
	}
	
	/* (non-Javadoc)
	* @see android.app.TimePickerDialog.OnTimeSetListener#onTimeSet(android.widget.TimePicker, int, int)
	*/
	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		// The chosen time updates the fields and the label; it is stored when Save is pressed.
		this.hour = hour;
		this.minute = minute;
		timeView.setText(String.format("%02d : %02d", hour, minute));
	}
}
