/*
 * Shows a seek bar preset to the given volume. OK reads the bar's progress, keeps it and passes it
 * to the listener, while Cancel discards the change. setVolume and setListener are expected to be
 * called before the dialog opens.
 */
package fm.webradio.mobile.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import fm.webradio.mobile.android.thailand.R;

public class AlarmVolumeDialogFragment extends DialogFragment {
    private int volume;
    private VolumeSelectListener listener;
    private SeekBar seekBar;

    private static void onCancelClicked(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }

    public void setListener(VolumeSelectListener listener) {
        this.listener = listener;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.alarm_volume_label));

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent, so the root's own layout parameters are not applied; the
        // builder then hosts the view.
        View layout = inflater.inflate(R.layout.a_volume_layout, null);

        // Set some padding on dialog
        layout.setPadding(30, 50, 30, 50);
        builder.setView(layout);

        // Kept in a field because onOkClicked reads its progress after the dialog has been shown.
        seekBar = (SeekBar) layout.findViewById(R.id.volumeSeekBar);
        // SeekBar clamps a volume outside its range to 0 or to its maximum.
        seekBar.setProgress(volume);

        builder.setPositiveButton(R.string.action_ok_label, (dialog, which) -> AlarmVolumeDialogFragment.this.onOkClicked(dialog, which));

        builder.setNegativeButton(R.string.action_cancel_label, (dialog, which) -> onCancelClicked(dialog, which));

        return builder.create();
    }

    private void onOkClicked(DialogInterface dialog, int which) {
        // volume keeps the chosen value, so a later dialog from this fragment opens at it.
        volume = seekBar.getProgress();
        listener.onVolumeSelected(seekBar.getProgress());
        dialog.dismiss();
    }

    public interface VolumeSelectListener {
        void onVolumeSelected(int volume);
    }
}
