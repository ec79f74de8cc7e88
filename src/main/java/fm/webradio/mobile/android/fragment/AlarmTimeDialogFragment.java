/*
 * Wraps the platform time picker, opening it at the hour and minute set beforehand and reporting
 * the chosen time straight to the listener.
 */
package fm.webradio.mobile.android.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import fm.webradio.mobile.android.thailand.R;

public class AlarmTimeDialogFragment extends DialogFragment {
    private int hour;
    private int minute;

    private static void onCancelClicked(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }

    public void setListener(TimeSetListener listener) {
        this.listener = listener;
    }

    private TimeSetListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener is passed in as the picker's OnTimeSetListener. Hour and minute start at 0,
        // so without the setters the picker opens at 00:00, in 24-hour or 12-hour form as the
        // device is set.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), listener, hour, minute, DateFormat.is24HourFormat(getActivity()));
        // Replaces the negative button so that it cancels the dialog without reporting a time.
        timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.action_cancel_label), (dialog, which) -> onCancelClicked(dialog, which));

        return timePickerDialog;
    }

    public interface TimeSetListener extends TimePickerDialog.OnTimeSetListener {
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    /**
     * @param minute The initial minute of the dialog.
     */
    public void setMinute(int minute) {
        this.minute = minute;
    }
}
