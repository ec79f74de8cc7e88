/*
 * Drives the player panel, which has a collapsed slider bar and an expanded view, both kept in
 * step for the same station. Button taps give haptic feedback and are forwarded to the hosting
 * activity through Controller. In return the fragment receives station changes, playback states,
 * recording progress and volume changes through the listener interfaces it implements, and it
 * redraws its views for each. The volume seek bar and the mute toggle act on the music stream
 * through AudioManager. A Handler runs a once-per-second timer that shows the elapsed recording
 * time.
 */
package fm.webradio.mobile.android.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.model.Recording;
import fm.webradio.mobile.android.observer.VolumeObserver;
import fm.webradio.mobile.android.service.RadioService;
import fm.webradio.mobile.android.service.RecordService;
import fm.webradio.mobile.android.thailand.R;
import fm.webradio.mobile.android.util.ImageLoader;
import fm.webradio.mobile.android.util.RadioUtils;

public class PlayerFragment extends Fragment implements VolumeObserver.VolumeChangeListener,
        RadioService.PlaybackListener, RecordService.RecordListener {

    /**
     * The hosting activity, cast in onCreateView; every button handler ends in a call on it.
     */
    private Controller controller;

    private TextView sliderNameText;
    private ImageView sliderLogoView;
    private ImageButton sliderPlayButton;
    private ProgressBar sliderProgressBar;
    private ImageButton favoriteButton;
    private ImageButton shareButton;

    private TextView radioNameText;
    private ImageView radioIconView;

    private TextView radioStateText;
    private TextView recordStateText;
    private ProgressBar loadingProgress;

    private SeekBar volumeSeekBar;
    private ToggleButton muteToggle;

    private ImageButton playButton;
    private ImageButton stopButton;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private ImageButton recordButton;

    private LinearLayout collapsedView;
    private LinearLayout expandedView;

    /**
     * Stream volume captured when mute is switched on, and moved back onto the seek bar when mute
     * is switched off; it stays 0 until mute has been switched on once.
     */
    private int savedVolume;

    /**
     * Recording start in epoch milliseconds, taken from Recording.getStartTime; recordTimerTask
     * measures the elapsed time from it.
     */
    private long recordStartTime;
    /**
     * Created with the thread that builds the fragment, so posted tasks run on that thread and can
     * update views.
     */
    private Handler handler = new Handler();

    /**
     * Last station given to onRadioChanged; onStationUpdated matches against it by id through
     * RadioStation.equals.
     */
    private RadioStation currentStation;

    private AudioManager audioManager;

    /**
     * audioManager must already be set, because the seek bar's range and starting value are read
     * from the music stream.
     */
    private void bindViews(final ViewGroup topView) {
        collapsedView = (LinearLayout) topView.findViewById(R.id.dragViewCollapsed);
        expandedView = (LinearLayout) topView.findViewById(R.id.dragViewExpanded);

        sliderNameText = (TextView) topView.findViewById(R.id.sliderRadioName);
        sliderLogoView = (ImageView) topView.findViewById(R.id.sliderRadioLogo);

        sliderProgressBar = (ProgressBar) topView.findViewById(R.id.sliderProgress);
        sliderPlayButton = (ImageButton) topView.findViewById(R.id.sliderRadioPlay);
        sliderPlayButton.setOnClickListener(v -> PlayerFragment.this.onSliderPlayClick(v));

        favoriteButton = (ImageButton) topView.findViewById(R.id.btnRadioFavorite);
        favoriteButton.setOnClickListener(v -> PlayerFragment.this.onFavoriteClick(v));

        shareButton = (ImageButton) topView.findViewById(R.id.btnRadioShare);
        shareButton.setOnClickListener(v -> PlayerFragment.this.onShareClick(v));

        radioNameText = (TextView) topView.findViewById(R.id.radioName);
        radioStateText = (TextView) topView.findViewById(R.id.radioState);
        radioIconView = (ImageView) topView.findViewById(R.id.radioIcon);
        loadingProgress = (ProgressBar) topView.findViewById(R.id.progress);
        recordStateText = (TextView) topView.findViewById(R.id.recordState);

        playButton = (ImageButton) topView.findViewById(R.id.btnPlay);
        playButton.setOnClickListener(v -> PlayerFragment.this.onPlayClick(v));

        stopButton = (ImageButton) topView.findViewById(R.id.btnStop);
        stopButton.setOnClickListener(v -> PlayerFragment.this.onStopClick(v));

        previousButton = (ImageButton) topView.findViewById(R.id.btnPrevious);
        previousButton.setOnClickListener(v -> PlayerFragment.this.onPreviousClick(v));

        nextButton = (ImageButton) topView.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(v -> PlayerFragment.this.onNextClick(v));

        recordButton = (ImageButton) topView.findViewById(R.id.btnRecord);
        recordButton.setOnClickListener(v -> PlayerFragment.this.onRecordClick(v));

        volumeSeekBar = (SeekBar) topView.findViewById(R.id.volumeSeekBar);
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and also for any progress change made by onMuteToggled or
                // onVolumeChanged, so each of those writes the stream volume too. Flags 0 means no
                // system volume UI is shown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar while muted unchecks mute. That restores savedVolume and
                // unmutes the stream before the user's drag sets the new level.
                if (muteToggle.isChecked()) {
                    muteToggle.setChecked(false);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        muteToggle = (ToggleButton) topView.findViewById(R.id.btnVolume);
        muteToggle.setOnCheckedChangeListener((buttonView, isChecked) -> PlayerFragment.this.onMuteToggled(buttonView, isChecked));
    }

    /**
     * Example: at stream volume 8, checking mute stores 8 in savedVolume and moves the bar to 0,
     * which sets the stream to 0. Unchecking moves the bar back to 8, which sets the stream to 8.
     * The stream's mute flag is then set to match the toggle.
     */
    private void onMuteToggled(CompoundButton buttonView, boolean isChecked) {
        buttonView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        int volume = savedVolume;
        if (isChecked) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volume = 0;
        }
        volumeSeekBar.setProgress(volume);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isChecked);
    }

    private void onRecordClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        controller.onRecord();
    }

    /**
     * Redraws both play buttons and both progress bars for the numbered state, then always sets
     * the state text through RadioUtils. State 1 also resets the record button. State 2 shows
     * pause with the expanded loading spinner. State 3 while playing shows pause with no spinner.
     * State 4 shows play. Any other value changes no icons and only updates the text. radio is not
     * used.
     */
    private void updatePlaybackState(RadioStation radio, boolean playWhenReady, int state) {
        switch (state) {
            case 1:
                sliderPlayButton.setImageResource(R.drawable.btn_play);
                sliderProgressBar.setVisibility(View.GONE);
                playButton.setImageResource(R.drawable.btn_play);
                loadingProgress.setVisibility(View.GONE);
                recordButton.setImageResource(R.drawable.btn_record);
                break;
            case 2:
                sliderPlayButton.setImageResource(R.drawable.btn_pause);
                sliderProgressBar.setVisibility(View.GONE);
                playButton.setImageResource(R.drawable.btn_pause);
                loadingProgress.setVisibility(View.VISIBLE);
                break;
            case 3:
                // State 3 while paused falls through and is drawn like state 4.
                if (playWhenReady) {
                    sliderPlayButton.setImageResource(R.drawable.btn_pause);
                    sliderProgressBar.setVisibility(View.GONE);
                    playButton.setImageResource(R.drawable.btn_pause);
                    loadingProgress.setVisibility(View.GONE);
                    break;
                }
            case 4:
                sliderPlayButton.setImageResource(R.drawable.btn_play);
                sliderProgressBar.setVisibility(View.GONE);
                playButton.setImageResource(R.drawable.btn_play);
                loadingProgress.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        radioStateText.setText(RadioUtils.getPlayerStateText(getActivity(), playWhenReady, state));
    }

    private void onNextClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        controller.onNext();
    }

    /**
     * Puts the station's logo and name into both the slider and the expanded view, sets the
     * favorite icon from its flag and hides both progress bars; the play icons are left to
     * updatePlaybackState.
     */
    private void showStation(RadioStation radio) {
        favoriteButton.setImageResource(radio.isFavorite() ? R.drawable.img_btn_favorite_on : R.drawable.img_btn_favorite_off);
        ImageLoader.displayImage(radio.getLogoUrl(), sliderLogoView);
        sliderNameText.setText(radio.getName());

        sliderProgressBar.setVisibility(View.GONE);
        ImageLoader.displayImage(radio.getLogoUrl(), radioIconView);
        radioNameText.setText(radio.getName());
        loadingProgress.setVisibility(View.GONE);
    }

    private void onPreviousClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        controller.onPrevious();
    }

    private void onStopClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        controller.onStopPlayback();
    }

    private void onPlayClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        controller.onPlay();
    }

    private void onShareClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        controller.onShare();
    }

    private void onFavoriteClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        controller.onFavorite();
    }

    private void onSliderPlayClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        controller.onPlay();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The object returned by getActivity() must implement Controller, or this cast throws
        // ClassCastException.
        controller = (Controller) getActivity();

        ViewGroup topView = (ViewGroup) inflater.inflate(R.layout.frg_player, container, false);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // While this activity is shown, the hardware volume keys adjust the music stream.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Bundle extras = getActivity().getIntent().getExtras();
        // The optional volume extra is a percentage of the music stream's maximum, and integer
        // division rounds it down. Example: 50 with a maximum of 15 gives 750 / 100 = 7.
        if (extras != null && extras.containsKey("volume")) {
            int volume = (extras.getInt("volume") * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / 100;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }

        bindViews(topView);

        return topView;
    }

    @Override
    public void onRadioChanged(RadioStation radio) {
        // Kept so that later onStationUpdated calls can tell whether an update concerns the
        // station on screen.
        this.currentStation = radio;
        showStation(radio);
    }

    @Override
    public void onStateChanged(RadioStation radio, boolean playWhenReady, int state) {
        updatePlaybackState(radio, playWhenReady, state);
    }

    @Override
    public void onRecordStarted(Recording recording) {
        recordButton.setImageResource(R.drawable.img_btn_record_pressed);
        // Set before the first timer tick, so the displayed time starts near zero.
        recordStartTime = recording.getStartTime().getTime();
        // Starts a self-reposting timer. It is stopped in onRecordSaving, onRecordError and onDestroy().
        handler.post(recordTimerTask);
    }

    @Override
    public void onError(Exception error) {
        String message = error.getLocalizedMessage();
        // Errors are only logged. A null message is skipped, and nothing is shown to the user.
        if ((message != null)) {
            Log.e("== PlayerFragment ->", "=== onError: " + message);
        }
    }

    public void showExpandedView() {
        collapsedView.setVisibility(View.GONE);
        expandedView.setVisibility(View.VISIBLE);
    }

    /**
     * Copies only the favorite flag, and only when radio has the same id as the station shown;
     * updates for other stations are ignored. Before any station is shown, currentStation is null,
     * equals returns false and nothing changes. A null radio throws NullPointerException.
     */
    public void onStationUpdated(final RadioStation radio) {
        if (radio.equals(currentStation)) {
            currentStation.setFavorite(radio.isFavorite());
            favoriteButton.setImageResource(currentStation.isFavorite() ? R.drawable.img_btn_favorite_on
                    : R.drawable.img_btn_favorite_off);
        }
    }

    @Override
    public void onRecordSaving(Recording recording) {
        recordButton.setImageResource(R.drawable.img_btn_record);
        recordStateText.setText(getString(R.string.media_player_state_record_saving));
        // Stops the elapsed-time ticks; the saving text stays until a later record callback
        // changes it.
        handler.removeCallbacks(recordTimerTask);
    }

    /**
     * Shows the starting label followed by the time since recordStartTime, formatted by
     * RadioUtils, then reposts itself one second later. Example: 65000 ms after the start it shows
     * the label plus formatDuration(65000).
     */
    private Runnable recordTimerTask = new Runnable() {
        @Override
        public void run() {
            long duration = System.currentTimeMillis() - recordStartTime;
            recordStateText.setText(getString(R.string.media_player_state_record_starting) + RadioUtils.formatDuration(duration));
            handler.postDelayed(this, 1000);
        }
    };

    public void showCollapsedView() {
        collapsedView.setVisibility(View.VISIBLE);
        expandedView.setVisibility(View.GONE);
    }

    @Override
    public void onRecordFinished(Recording recording) {
        recordButton.setImageResource(R.drawable.img_btn_record);
        recordStateText.setText(getString(R.string.media_player_state_record_finished));
        // The finished text is cleared two seconds later by clearStateTask.
        handler.postDelayed(clearStateTask, 2000);
    }

    @Override
    public void onVolumeChanged(int volume) {
        // Follows volume changes made outside this fragment; a changed progress also writes the
        // value back to the stream through the seek bar listener.
        volumeSeekBar.setProgress(volume);
    }

    /**
     * Empties the recording text; it is posted two seconds after a recording finishes or fails.
     */
    private Runnable clearStateTask = new Runnable() {
        @Override
        public void run() {
            recordStateText.setText("");
        }
    };

    @Override
    public void onRecordError(Recording recording) {
        recordButton.setImageResource(R.drawable.img_btn_record);
        recordStateText.setText(getString(R.string.media_player_state_record_error));
        handler.removeCallbacks(recordTimerTask);
        handler.postDelayed(clearStateTask, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending timer so it does not keep reposting after onDestroy().
        handler.removeCallbacks(recordTimerTask);
    }

    /**
     * Actions the hosting activity performs for the panel's buttons; the slider and main play
     * buttons both call onPlay.
     */
    public interface Controller {
        void onPlay();

        void onStopPlayback();

        void onPrevious();

        void onNext();

        void onRecord();

        void onFavorite();

        void onShare();
    }
}
