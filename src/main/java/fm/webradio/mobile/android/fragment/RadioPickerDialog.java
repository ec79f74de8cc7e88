/*
 * Shows an alert dialog that lists every station held by MainApplication. Picking a row passes
 * that station to the Callback, and the cancel button cancels the dialog. setCallback has to be
 * called before the user picks a station, since the selection handler uses callback without a null
 * check.
 */
package fm.webradio.mobile.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import fm.webradio.mobile.android.MainApplication;
import fm.webradio.mobile.android.adapter.RadioArrayAdapter;
import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.thailand.R;

public class RadioPickerDialog extends DialogFragment {

    private Callback callback;

    private static void onCancelClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void onItemSelected(RadioArrayAdapter arrayAdapter, DialogInterface dialogInterface, int i) {
        // i is the clicked row, so getItem(i) is the station shown at that row of the adapter.
        callback.onRadioPicked(arrayAdapter.getItem(i));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onRadioPicked(RadioStation radioStation);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.alarm_radio_label));
        RadioArrayAdapter arrayAdapter =
                new RadioArrayAdapter(
                        getActivity(),
                        R.id.all_radios_recycler_view,
                        R.layout.a_radio_list_item,
                        ((MainApplication) getActivity().getApplication()).getAllRadios(),
                        true);
        builder.setAdapter(arrayAdapter, (dialogInterface, i) -> onItemSelected(arrayAdapter, dialogInterface, i));

        builder.setNegativeButton(R.string.action_cancel_label, (dialog, which) -> RadioPickerDialog.onCancelClick(dialog, which));
        return builder.create();
    }
}
