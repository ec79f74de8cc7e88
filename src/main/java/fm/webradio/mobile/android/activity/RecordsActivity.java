/*
 * Lists recorded programs from RecordRepository and plays a chosen one in an embedded MediaPlayer.
 * It offers play/pause, stop, a seek bar and a position display refreshed twice a second by a
 * Handler. The playing flag and the player position decide what the play button does.
 * loadSelectedRecord resets the player to the selected record and clears the UI; startPreparing
 * prepares the player, and onPrepared, the prepared listener, starts it. Every start asks the
 * bound RadioService to stop the radio, so that only one source plays. A long press opens a
 * contextual action bar to play or delete a record, and a delete refills the shared list the
 * adapter shows.
 */
package fm.webradio.mobile.android.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import fm.webradio.mobile.android.adapter.ProgramAdapter;
import fm.webradio.mobile.android.util.DateFormats;
import fm.webradio.mobile.android.util.ImageLoader;
import fm.webradio.mobile.android.util.RadioUtils;
import fm.webradio.mobile.android.model.Recording;
import fm.webradio.mobile.android.repository.RecordRepository;
import fm.webradio.mobile.android.service.RadioService;
import fm.webradio.mobile.android.thailand.R;

import java.util.List;

public class RecordsActivity extends DrawerBaseActivity {

    private RadioService radioService;
    private ServiceConnection serviceConnection;
    /**
     * Set from the bind request on and cleared on unbind or disconnect. onDestroy unbinds only
     * while it is true.
     */
    private boolean bound;

    private TextView messageView;
    private ListView listView;

    private TextView recordNameView;
    private TextView recordStartTimeView;
    private ImageView recordLogoView;

    private ImageButton playButton;
    private ImageButton stopButton;

    private SeekBar progressBar;

    private TextView currentDurationView;
    private TextView totalDurationView;

    /**
     * Created in setupMediaPlayer, then released and set to null in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set as soon as a prepare is requested. Load, pause and a failed prepare clear it, and the
     * seek bar listener reads it to decide whether to restart updates.
     */
    private boolean playing;
    /**
     * Runs progressUpdater, and each post runs on the thread of the looper the handler was created
     * with.
     */
    private Handler handler = new Handler();

    private Recording selectedRecord;
    /**
     * The same list instance is handed to the adapter, so deleteRecord refills it in place rather
     * than replacing it.
     */
    private List<Recording> records;
    private ProgramAdapter recordAdapter;

    /**
     * Non-null while the contextual action bar is open. onDestroyActionMode sets it back to null.
     */
    private Object actionMode;
    /**
     * Position picked by the long press, or -1 when no action bar is open.
     */
    public int selectedPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_records;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_menu_my_records_title;
    }

    /**
     * The first refresh comes after 500 ms. progressUpdater then posts itself again each time, so
     * one call keeps the refresh going until stopProgressUpdates runs.
     */
    public void startProgressUpdates() {
        handler.postDelayed(progressUpdater, 500);
    }

    public void stopProgressUpdates() {
        // removeCallbacks drops every pending post of progressUpdater, which ends the self-posting
        // chain.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("== RecordsActivity - ", "=== onCreate() => " + toString());

        super.onCreate(savedInstanceState);

        // Orphan files are cleaned up before the list is read, so the list matches what is on
        // disk.
        RecordRepository.INSTANCE.deleteOrphanFiles(this);
        records = RecordRepository.INSTANCE.getAllRecords(this);

        messageView = findViewById(R.id.message);

        recordNameView = findViewById(R.id.recordName);
        recordStartTimeView = findViewById(R.id.recordStartTime);
        recordLogoView = findViewById(R.id.recordLogo);

        currentDurationView = findViewById(R.id.currentDuration);
        totalDurationView = findViewById(R.id.totalDuration);

        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener((parent, view, position, id) -> onRecordClick(parent, view, position, id));
        listView.setOnItemLongClickListener((parent, view, position, id) -> onRecordLongClick(parent, view, position, id));

        recordAdapter = new ProgramAdapter(this, R.id.listView, R.layout.a_record_list_item, records);
        listView.setAdapter(recordAdapter);
        // When the list is empty, the message view is shown in its place.
        listView.setEmptyView(messageView);

        playButton = findViewById(R.id.recordPlay);
        playButton.setOnClickListener(view -> {
            onPlayClick(view);
        });

        stopButton = findViewById(R.id.recordStop);
        stopButton.setOnClickListener(view -> onStopClick(view));

        progressBar = findViewById(R.id.progressSeekBar);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Refreshes stop while the thumb is dragged, so that progressUpdater does not move
                // it back under the finger.
                stopProgressUpdates();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int totalDuration = mediaPlayer.getDuration();
                // seekTo expects milliseconds, so the bar position is turned back into a player
                // position through percentOfDuration.
                int newProgress = RadioUtils.percentOfDuration(seekBar.getProgress(), totalDuration);
                mediaPlayer.seekTo(newProgress);

                // Refreshes start again only during playback. A paused track keeps the new
                // position without the display running.
                if (playing) {
                    startProgressUpdates();
                }
            }
        });

        // These come last because their callbacks touch views that were looked up above.
        setupMediaPlayer();
        bindRadioService();
    }

    @Override
    public void onDestroy() {
        Log.i("== RecordsActivity - ", "=== onDestroy() => " + toString());

        // Refreshes are stopped before the release, because progressUpdater reads the player,
        // which is null afterwards.
        stopProgressUpdates();

        mediaPlayer.release();
        mediaPlayer = null;

        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }

        super.onDestroy();
    }

    /**
     * Three cases. While playing, this pauses. When not playing and the position is not zero, it
     * resumes a paused track. At zero the player was reset by loadSelectedRecord, so it has to be
     * prepared again. Nothing happens until a record has been selected.
     */
    private void onPlayClick(final View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        if (selectedRecord != null) {
            if (playing) {
                pausePlayback();
            } else {
                if (mediaPlayer.getCurrentPosition() != 0) {
                    resumePlayback();
                } else {
                    startPreparing();
                }
            }
        }
    }

    private void onStopClick(final View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        if (selectedRecord != null) {
            loadSelectedRecord();
        }
    }

    /**
     * A tap always loads and prepares the record again, so it starts from the beginning even if it
     * was already playing.
     */
    private void onRecordClick(final AdapterView parent, final View view, final int position, final long id) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        selectedRecord = records.get(position);
        loadSelectedRecord();
        startPreparing();
    }

    /**
     * Only one action bar is allowed at a time. While one is open, a long press returns false and
     * the press is not consumed.
     */
    private boolean onRecordLongClick(final AdapterView parent, final View view, final int position, final long id) {
        boolean handled = false;

        if (actionMode == null) {
            selectedPosition = position;
            actionMode = startSupportActionMode(actionModeCallback);
            view.setSelected(true);
            handled =  true;
        }

        return handled;
    }

    /**
     * The prepared, error and completion callbacks are routed to this activity's methods. The
     * partial wake lock keeps the CPU running during playback.
     */
    private void setupMediaPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(false);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(player -> onPrepared(player));
            mediaPlayer.setOnErrorListener((player, what, extra) -> onPlaybackError(player, what, extra));
            mediaPlayer.setOnCompletionListener(player -> onPlaybackCompleted(player));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindRadioService() {
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(final ComponentName className, final IBinder service) {
                // The cast depends on RadioService returning its LocalBinder, which hands over the
                // service instance itself.
                RadioService.LocalBinder binder = (RadioService.LocalBinder) service;
                radioService = binder.getService();
                bound = true;
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                bound = false;
            }
        };

        final Intent intent = new Intent(this, RadioService.class);
        // Bound from the request on, so that onDestroy also releases a bind still pending.
        bound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Reads the duration and position in milliseconds, shows both formatted, turns them into a
     * seek bar position with percentOfPosition and posts itself again 500 ms later.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();

            String duration = RadioUtils.formatDuration(currentDuration);
            currentDurationView.setText(duration);

            duration = RadioUtils.formatDuration(totalDuration);
            totalDurationView.setText(duration);

            int progress = RadioUtils.percentOfPosition(currentDuration, totalDuration);
            progressBar.setProgress(progress);

            handler.postDelayed(this, 500);
        }
    };

    /**
     * The player is started first, and then startPlayback stops the radio and switches the UI.
     */
    private void onPrepared(MediaPlayer player) {
        mediaPlayer.start();
        startPlayback();
    }

    /**
     * Reloading puts the player back at position 0, so the next play press goes through
     * startPreparing and starts over.
     */
    private void onPlaybackCompleted(final MediaPlayer player) {
        loadSelectedRecord();
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener.
     */
    private boolean onPlaybackError(MediaPlayer player, int what, int extra) {
        Log.e("ERROR", "What: " + what + " Extra: " + extra);
        loadSelectedRecord();
        return true;
    }

    /**
     * After reset and setDataSource, the player is initialised but not prepared and its position
     * is 0, which is the state onPlayClick checks for. A failure is only printed, and the UI is
     * reset anyway.
     */
    private void loadSelectedRecord() {
        playing = false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(selectedRecord.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetPlayerUi();
    }

    private void resetPlayerUi() {
        stopProgressUpdates();

        playButton.setImageResource(R.drawable.btn_play);

        progressBar.setProgress(0);
        currentDurationView.setText(getString(R.string.media_player_start_time));
        totalDurationView.setText(getString(R.string.media_player_infinite_time));
    }

    /**
     * prepare() is synchronous and blocks the calling thread until the source is ready. playing is
     * set beforehand and cleared again if the prepare throws, so a failed prepare leaves the
     * button in its play state.
     */
    private void startPreparing() {
        playing = true;
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            playing = false;
        }
    }

    /**
     * radioService is only set once the bind has connected, and this method uses it.
     */
    private void startPlayback() {
        radioService.stopRadio();

        startProgressUpdates();
        playButton.setImageResource(R.drawable.btn_pause);

        // The labels and the logo are filled in only here, so they stay showing during pause and
        // resume.
        recordNameView.setText(selectedRecord.getFilePath());
        recordStartTimeView.setText(DateFormats.displayDateFormat.format(selectedRecord.getStartTime()));
        ImageLoader.displayImage(selectedRecord.getStation().getLogoUrl(), recordLogoView);
    }

    private void pausePlayback() {
        try {
            mediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is cleared even when pause throws, so the button always switches back to play.
        playing = false;

        showPausedUi();
    }

    private void showPausedUi() {
        stopProgressUpdates();
        playButton.setImageResource(R.drawable.btn_play);
    }

    private void resumePlayback() {
        try {
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is set even when start throws.
        playing = true;

        showPlayingUi();
    }

    /**
     * Does what startPlayback does apart from filling in the record details, which are still shown
     * from the first start.
     */
    private void showPlayingUi() {
        radioService.stopRadio();

        startProgressUpdates();
        playButton.setImageResource(R.drawable.btn_pause);
    }

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.records, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean handled = false;

            int actionId = item.getItemId();
            // The play action takes the same path as tapping a row.
            if (actionId == R.id.action_record_play) {
                selectedRecord = records.get(selectedPosition);
                loadSelectedRecord();
                startPreparing();
                handled = true;
            } else if (actionId == R.id.action_record_delete) {
                // The record object is read now because mode.finish below resets selectedPosition
                // to -1 before the dialog is answered.
                Recording record = records.get(selectedPosition);
                showDeleteDialog(record);
                handled = true;
            }

            if (handled) {
                // finish triggers onDestroyActionMode, which clears actionMode and
                // selectedPosition.
                mode.finish(); // Action picked, so close the CAB
            }

            return handled;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            selectedPosition = -1;
        }
    };

    /**
     * Nothing is deleted until the positive button is pressed; cancel only dismisses the dialog.
     */
    private void showDeleteDialog(Recording record) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.record_delete_confirmation_message));
        builder.setPositiveButton(getString(R.string.action_delete_label), (dialog, which) -> confirmDelete(record, dialog, which));
        builder.setNegativeButton(getString(R.string.action_cancel_label), (dialog, which) -> dismissDialog(dialog, which));

        AlertDialog deleteDialog = builder.create();
        deleteDialog.show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void confirmDelete(Recording record, DialogInterface dialog, int which) {
        dialog.dismiss();
        deleteRecord(record);
    }

    /**
     * On success the list is refilled from the repository and the adapter is notified. On failure
     * only an error toast is shown and the list stays as it was.
     */
    private void deleteRecord(Recording record) {
        boolean success = RecordRepository.INSTANCE.deleteRecord(this, record);
        if (success) {
            Toast.makeText(getApplicationContext(), getString(R.string.record_delete_done_message), Toast.LENGTH_LONG).show();
            records.clear();
            records.addAll(RecordRepository.INSTANCE.getAllRecords(this));
            recordAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.record_delete_error_message), Toast.LENGTH_LONG).show();
        }
    }

}
