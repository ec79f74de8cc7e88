/*
 * Plays one station at a time on a single MediaPlayer that is created on first use, and reports
 * each change to one listener. setStation only records the station and clears the prepared flag.
 * play() then either resumes a prepared player or resets it and prepares the stream in the
 * background, and onPrepared starts it if playing is still wanted. playWhenReady holds whether the
 * user wants sound and prepared holds whether the player holds the current stream. Bound clients
 * call the public methods through LocalBinder, and started intents can pause the player or close
 * the service.
 */
package fm.webradio.mobile.android.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import fm.webradio.mobile.android.model.RadioStation;

import java.io.IOException;

/**
 * Plays the selected station's stream on the framework's MediaPlayer and reports its state to the
 * listener. States: 1 idle (stopped), 2 buffering, 3 ready, 4 ended.
 */
public class RadioService extends Service {

    public interface PlaybackListener {
        void onRadioChanged(RadioStation radio);

        void onStateChanged(RadioStation radio, boolean playWhenReady, int state);

        void onError(Exception error);
    }

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    private PlaybackListener listener;
    private RadioStation station;
    private boolean prepared;
    private boolean playWhenReady;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action does nothing but leave the service started.
        String action = intent != null ? intent.getAction() : null;
        if ("action_close".equals(action)) {
            stop();
            stopSelf();
        } else if ("action_pause".equals(action)) {
            pause();
        }
        // START_NOT_STICKY: once the system kills the service, it is not recreated without a new
        // start request.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The player exists only if play() ran at least once.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setStation(RadioStation station) {
        this.station = station;
        // Clearing prepared makes the next play() reset the player and load the new station's URL
        // instead of resuming the old stream.
        prepared = false;
        if (listener != null) {
            listener.onRadioChanged(station);
        }
    }

    public void play() {
        if (station == null) {
            return;
        }
        playWhenReady = true;
        // Prepared means the player already holds this station's stream, so start() resumes it at
        // once and state 3 is reported.
        if (prepared) {
            mediaPlayer.start();
            notifyState(3);
            return;
        }
        try {
            // reset() returns the player to idle, which setDataSource needs after an earlier
            // prepare, completion or error.
            player().reset();
            mediaPlayer.setDataSource(station.getStreamUrl());
            // prepareAsync returns at once and reports 2 (buffering); onPrepared later reports 3.
            mediaPlayer.prepareAsync();
            notifyState(2);
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    public void pause() {
        // Pausing while buffering clears playWhenReady, so onPrepared won't start the player. In
        // that case no state is reported until the prepare finishes.
        if (playWhenReady) {
            playWhenReady = false;
            if (prepared) {
                mediaPlayer.pause();
                // State 3 with playWhenReady false tells the listener the stream is ready but
                // paused.
                notifyState(3);
            }
        }
    }

    public void stop() {
        playWhenReady = false;
        prepared = false;
        if (mediaPlayer != null) {
            // reset() drops the stream but keeps the player object for the next play(). State 1 is
            // reported even when no player exists.
            mediaPlayer.reset();
        }
        notifyState(1);
    }

    /**
     * Turns the live radio off, as a local recording or the sleep timer needs.
     */
    public void stopRadio() {
        stop();
    }

    /**
     * True while the station plays or is buffering to play.
     */
    public boolean isPlaying() {
        return playWhenReady;
    }

    private MediaPlayer player() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(mp -> onPrepared());
            mediaPlayer.setOnCompletionListener(mp -> onCompleted());
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                fail(new IOException("Playback error " + what + "/" + extra));
                return true;
            });
        }
        return mediaPlayer;
    }

    private void onPrepared() {
        prepared = true;
        // The prepare finished, but the player starts only if no pause or stop came in meanwhile.
        if (playWhenReady) {
            mediaPlayer.start();
        }
        notifyState(3);
    }

    /**
     * The stream ended. Clearing prepared makes the next play() prepare it again, and state 4 is
     * reported.
     */
    private void onCompleted() {
        playWhenReady = false;
        prepared = false;
        notifyState(4);
    }

    private void fail(Exception e) {
        Log.e("== RadioService ->", "=== playback failed", e);
        // stop() reports state 1 before the listener gets onError.
        stop();
        if (listener != null) {
            listener.onError(e);
        }
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onStateChanged(station, playWhenReady, state);
        }
    }
}
