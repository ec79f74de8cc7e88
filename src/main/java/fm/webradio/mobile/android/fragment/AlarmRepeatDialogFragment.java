/*
 * Lets the user pick repeat days from a checklist of full day names. It edits a private copy of
 * the flags and hands that copy to the listener only when OK is pressed, while Cancel leaves the
 * caller's array untouched. setDays and setListener must be called before the dialog is built,
 * because onCreateDialog reads the days array and OK calls the listener.
 */
package fm.webradio.mobile.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import fm.webradio.mobile.android.activity.AlarmActivity;
import fm.webradio.mobile.android.thailand.R;

public class AlarmRepeatDialogFragment extends DialogFragment {
    private boolean[] selectedDays;
    private boolean[] pendingDays;
    private RepeatListener listener;

    private static void onCancelClicked(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }

    public void setDays(boolean[] days) {
        this.selectedDays = days;
    }

    public void setListener(RepeatListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sets initialy selected list items
        pendingDays = new boolean[selectedDays.length];
        // The dialog ticks and edits pendingDays, so toggling days and then cancelling does not
        // change the caller's array.
        System.arraycopy(selectedDays, 0, pendingDays, 0, selectedDays.length);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.alarm_repeat_label));

        builder.setMultiChoiceItems(AlarmActivity.fullDayNames, pendingDays, (dialog, which, isChecked) -> AlarmRepeatDialogFragment.this.onDayToggled(dialog, which, isChecked));

        builder.setPositiveButton(R.string.action_ok_label, (dialog, which) -> AlarmRepeatDialogFragment.this.onOkClicked(dialog, which));

        builder.setNegativeButton(R.string.action_cancel_label, (dialog, which) -> onCancelClicked(dialog, which));

        return builder.create();
    }

    private void onOkClicked(DialogInterface dialog, int which) {
        // After OK, selectedDays and the listener share the confirmed array, so a later dialog
        // from this fragment copies from it.
        selectedDays = pendingDays;
        listener.onDaysSelected(selectedDays);
        dialog.dismiss();
    }

    private void onDayToggled(DialogInterface dialog, int which, boolean isChecked) {
        // which is an index into AlarmActivity.fullDayNames, so the days array must hold one flag
        // per name, in the same order.
        pendingDays[which] = isChecked;
    }

    public interface RepeatListener {
        void onDaysSelected(boolean[] days);
    }
}
