package fm.webradio.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import fm.webradio.mobile.android.activity.RadioActivity;
import fm.webradio.mobile.android.activity.SleepTimerActivity;
import fm.webradio.mobile.android.repository.AppPreferences;
import fm.webradio.mobile.android.service.RadioService;
import fm.webradio.mobile.android.thailand.R;

import org.junit.Test;

/**
 * The sleep timer counts down on screen, stops the radio at zero and returns to off; left
 * unsaved, it stays off.
 */
public class SleepTimerTest extends AppTest {

    /**
     * Index 4 counts from zero over the drawer's children, so this taps the fifth view; the check
     * fails if that view opens another screen.
     */
    private void openTimer() {
        click(((ViewGroup) view(R.id.nav_view)).getChildAt(4)); // drawer: Sleep timer
        assertTrue(top() instanceof SleepTimerActivity);
    }

    @Test
    public void fifteenMinutesCountDownThenStopTheRadioAndTurnOff() throws Exception {
        boot();
        playFirst("Bangkok Beat");
        RadioService service = device.service(RadioService.class);
        assertTrue(service.isPlaying());

        openTimer();
        click(((RadioGroup) view(R.id.timerDurations)).getChildAt(2)); // 30 minutes, left with Back unsaved
        device.top().onBackPressed();
        device.settle();
        assertTrue(top() instanceof RadioActivity);
        // Back without Save leaves the timer unset, and the toast reports that.
        assertEquals(string(R.string.sleep_timer_disabled_message), toast());

        openTimer();
        RadioGroup durations = view(R.id.timerDurations);
        click(durations.getChildAt(1)); // 15 minutes
        click(R.id.save);
        assertTrue(top() instanceof RadioActivity);
        // The duration is stored in milliseconds: 15 × 60 × 1000 = 900000.
        assertEquals(15 * 60 * 1000, AppPreferences.getSleepAlarmDuration(top()));

        device.advanceClock(60_000);
        openTimer();
        device.advanceClock(1000);
        // 60 + 1 = 61 s have passed since saving, so 900 − 61 = 839 s remain, shown as 13:59; the
        // pattern accepts 13:50 to 13:59, and on failure the message shows the actual text.
        assertTrue(text(R.id.timerRemaining), text(R.id.timerRemaining).matches("13:5\\d"));
        // Reopening the screen restores the saved choice, the second button (15 minutes).
        assertTrue(((RadioButton) ((RadioGroup) view(R.id.timerDurations)).getChildAt(1)).isChecked());

        // 61 + 820 = 881 s of the 900 have passed, so the radio must still be playing.
        device.advanceClock(820_000); // 19 s before the end
        assertTrue(service.isPlaying());
        // 881 + 20 = 901 s, one past the end, so the timer has run out and playback must have
        // stopped.
        device.advanceClock(20_000);
        assertFalse(service.isPlaying());
        // -1 is the stored value for no timer; the countdown text is emptied and the first button
        // is checked again.
        assertEquals(-1, AppPreferences.getSleepAlarmDuration(top()));
        assertEquals("", text(R.id.timerRemaining));
        assertTrue(((RadioButton) ((RadioGroup) view(R.id.timerDurations)).getChildAt(0)).isChecked());
    }
}
