/*
 * Lets the user pick a sleep timer length, saves it in AppPreferences and runs a CountDownTimer
 * that stops the radio through the bound RadioService when it ends. The checked button's index
 * within the RadioGroup picks an entry of durations, whose first entry, -1, means disabled. The
 * current choice, the timer and the views it updates are static fields, so the running timer is
 * kept beyond one instance of the activity. The service is bound from onStart to onStop, and
 * onPause shows a toast with the saved setting.
 */
package fm.webradio.mobile.android.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import fm.webradio.mobile.android.util.RadioUtils;
import fm.webradio.mobile.android.repository.AppPreferences;
import fm.webradio.mobile.android.service.RadioService;
import fm.webradio.mobile.android.thailand.R;

import java.text.MessageFormat;

public class SleepTimerActivity extends DrawerBaseActivity {

    /**
     * The values in milliseconds are -1 (disabled), 900000, 1800000, 3600000 and 5400000. Their
     * order has to match the order of the buttons in the RadioGroup, because indexes are used in
     * both directions.
     */
    private static final int[] durations = new int[]{-1, 15 * 60 * 1000, 30 * 60 * 1000, 60 * 60 * 1000, 90 * 60 * 1000};

    private Button cancelButton;
    private Button saveButton;

    private RadioService radioService;
    private ServiceConnection serviceConnection;
    private boolean bound;

    private static TextView timerRemainingView;
    private static RadioGroup durationGroup;
    /**
     * The choice currently checked. It goes into preferences only when Save is pressed.
     */
    private static int selectedDurationMs;
    /**
     * At most one timer is held here. onSaveClick cancels it before starting another.
     */
    private static CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep_timer;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_menu_sleep_timer_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("--- SleepTimerActivity", toString());

        super.onCreate(savedInstanceState);

        selectedDurationMs = AppPreferences.getSleepAlarmDuration(this);

        timerRemainingView = findViewById(R.id.timerRemaining);

        durationGroup = findViewById(R.id.timerDurations);
        // The listener is set before the check below, so checking the saved button goes through
        // onDurationChecked and writes back the same value.
        durationGroup.setOnCheckedChangeListener((group, checkedId) -> onDurationChecked(group, checkedId));

        // Example: a saved 3600000 gives index 3, so the fourth button is checked.
        int index = indexOfDuration(selectedDurationMs);
        RadioButton selected = (RadioButton) durationGroup.getChildAt(index);
        durationGroup.check(selected.getId());

        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(view -> onCancelClick(view));

        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(view -> onSaveClick(view));

        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(final ComponentName className, final IBinder service) {
                RadioService.LocalBinder binder = (RadioService.LocalBinder) service;
                radioService = binder.getService();
                bound = true;
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                bound = false;
            }
        };
    }

    /**
     * Reports the saved setting whenever the screen is left; a choice left unsaved doesn't count.
     * Example: 1800000 / 60 / 1000 gives 30 minutes.
     */
    @Override
    protected void onPause() {
        String message;
        int savedDurationMs = AppPreferences.getSleepAlarmDuration(this);
        if (savedDurationMs == durations[0]) {
            message = getString(R.string.sleep_timer_disabled_message);
        } else {
            int minutes = savedDurationMs / 60 / 1000;
            message = MessageFormat.format(getString(R.string.sleep_timer_enabled_message), minutes);
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bound only while started, from the request on; onStop unbinds, even a bind still pending.
        final Intent intent = new Intent(this, RadioService.class);
        bound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
    }

    private void onCancelClick(final View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        // Restores the saved value, so the discarded choice is not kept.
        selectedDurationMs = AppPreferences.getSleepAlarmDuration(this);
        onBackPressed();
    }

    private void onSaveClick(final View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // No timer is started when Disabled is chosen, but -1 is still saved, so saving Disabled
        // ends any running countdown.
        if (selectedDurationMs != durations[0]) {
            // Fires every 1000 ms with the time left, which is shown formatted in
            // timerRemainingView.
            countDownTimer = new CountDownTimer(selectedDurationMs, 1000) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    timerRemainingView.setText(RadioUtils.formatDuration(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    selectedDurationMs = durations[0];
                    AppPreferences.setSleepAlarmDuration(SleepTimerActivity.this, selectedDurationMs);
                    timerRemainingView.setText("");

                    int index = indexOfDuration(selectedDurationMs);
                    RadioButton disabled = (RadioButton) durationGroup.getChildAt(index);
                    // Checking the disabled button goes through onDurationChecked, which sets
                    // selectedDurationMs to the same -1.
                    durationGroup.check(disabled.getId());

                    Toast.makeText(SleepTimerActivity.this, getString(R.string.sleep_timer_stop_message), Toast.LENGTH_SHORT).show();
                    radioService.stopRadio();
                }
            }.start();
        }

        AppPreferences.setSleepAlarmDuration(this, selectedDurationMs);
        onBackPressed();
    }

    /**
     * Maps the checked button to its position among the group's children. Example: the third
     * button is index 2, which gives 1800000.
     */
    private static void onDurationChecked(RadioGroup group, final int checkedId) {
        RadioButton radioButton = (RadioButton) durationGroup.findViewById(checkedId);
        int index = durationGroup.indexOfChild(radioButton);
        selectedDurationMs = durations[index];
    }

    /**
     * Linear search that stops at the first match and returns -1 when no entry equals the
     * duration.
     */
    private int indexOfDuration(int duration) {
        int index = -1;
        for (int i = 0; i < durations.length && index == -1; i++) {
            if (durations[i] == duration) {
                index = i;
            }
        }
        return index;
    }
}
