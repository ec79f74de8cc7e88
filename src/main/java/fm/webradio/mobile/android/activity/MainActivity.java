/*
 * Launch screen that starts loading the station list with RadioListTask as soon as it is created.
 * The task reports through the Listener callbacks: onUpdateStarted shows the progress bar and a
 * loading message. onResult either shows the station count and opens RadioActivity, finishing
 * itself so Back does not return here, or shows a failure message and stays.
 */
package fm.webradio.mobile.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.task.RadioListTask;
import fm.webradio.mobile.android.thailand.R;

import java.util.List;

public class MainActivity extends Activity implements RadioListTask.Listener<List<RadioStation>> {
	private ProgressBar progressBar;
	private TextView message;
	
	private void openRadioList() {
		Intent intent = new Intent(this, RadioActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onResult(List<RadioStation> radios) {
		// A null or empty list counts as failure. For example, 12 stations show "12 " followed by
		// the done text before the list screen opens.
		if (radios != null && !radios.isEmpty()) {
			message.setText(String.valueOf(radios.size()) + " " + getString(R.string.app_radios_update_done_ok));
			openRadioList();
		} else {
			message.setText(getString(R.string.app_radios_update_done_ko));
		}

		progressBar.setVisibility(View.INVISIBLE);
	} 

	@Override
	public void onUpdateStarted() {
		progressBar.setVisibility(View.VISIBLE);
		message.setText(getString(R.string.app_radios_update_title));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("== MainActivity - ", "=== onCreate() => " + toString());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		message = (TextView) findViewById(R.id.message);

		new RadioListTask(this, this).execute();
	}
}
