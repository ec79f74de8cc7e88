/*
 * Records a station by copying the raw bytes of its stream URL into a file on a background thread.
 * onBind reads the station from the bind intent. start() builds a Recording with a path derived
 * from the station and start time, then runs copyStream on its own thread. onUnbind stops that
 * thread, waiting up to two seconds, and stores the recording through RecordRepository unless a
 * failure was flagged. The running, input and failed fields are shared between the copy thread and
 * the main thread. Failures from the copy thread are posted to the main looper before the listener
 * hears of them.
 */
package fm.webradio.mobile.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.model.Recording;
import fm.webradio.mobile.android.repository.RecordRepository;
import fm.webradio.mobile.android.util.RadioUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;

/**
 * Records the station given as extra "radio" of the bind intent: start() copies its stream into
 * a file; unbinding stops the copy and stores the recording.
 */
public class RecordService extends Service {

    public interface RecordListener {
        void onRecordStarted(Recording recording);

        void onRecordSaving(Recording recording);

        void onRecordFinished(Recording recording);

        void onRecordError(Recording recording);

        void onError(Exception error);
    }

    public class LocalBinder extends Binder {
        public RecordService getService() {
            return RecordService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecordListener listener;
    private RadioStation station;
    private Recording recording;
    private Thread copier;
    private volatile InputStream input;
    private volatile boolean running;
    private volatile boolean failed;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind replaces the station, and start() records whichever one came last.
        station = (RadioStation) intent.getSerializableExtra("radio");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Copying is stopped before the recording is stored, so the file is no longer being
        // written when it is saved.
        stopCopying();
        if (recording != null && !failed) {
            notify(() -> listener.onRecordSaving(recording));
            RecordRepository.INSTANCE.addRecord(this, recording);
            notify(() -> listener.onRecordFinished(recording));
        }
        recording = null;
        // Returning false means the system will not call onRebind for later clients.
        return false;
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void start() {
        recording = new Recording();
        recording.setStation(station);
        recording.setStartTime(new Date());
        try {
            // The full path is kept as the title and is the file copyStream writes to; only the
            // file name goes into filePath. If the path can't be built, the error is reported and
            // no thread starts.
            String path = RadioUtils.buildRecordingPath(this, station, recording.getStartTime());
            recording.setTitle(path);
            recording.setFilePath(new File(path).getName());
        } catch (Exception e) {
            onFailure(e);
            return;
        }
        // running must be true before the thread starts, or the copy loop would exit at once.
        running = true;
        copier = new Thread(this::copyStream, "RecordService");
        copier.start();
        // onRecordStarted fires right after the thread starts, before any bytes are copied.
        notify(() -> listener.onRecordStarted(recording));
    }

    private void copyStream() {
        try (OutputStream output = new FileOutputStream(recording.getTitle())) {
            // The stream is kept in a field so that stopCopying can close it from the main thread
            // and unblock a read() that is waiting.
            input = new URL(station.getStreamUrl()).openStream();
            byte[] buffer = new byte[8192];
            int read;
            // The loop ends at the end of the stream (-1) or when running is cleared. The buffer
            // holds 8 KB per read.
            while (running && (read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // Once a stop has cleared running, an error such as a read on the closed stream is
            // expected and dropped. Only errors while recording are reported, on the main thread.
            if (running) {
                handler.post(() -> onFailure(e));
            }
        } finally {
            closeInput();
        }
    }

    private void stopCopying() {
        // Clearing running before closing the stream makes the copy thread ignore the error the
        // close causes.
        running = false;
        closeInput();
        if (copier != null) {
            try {
                // The join waits at most two seconds, so unbinding can't hang on a stalled stream.
                copier.join(2000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared when it threw.
                Thread.currentThread().interrupt();
            }
            copier = null;
        }
    }

    private void closeInput() {
        try {
            if (input != null) {
                input.close();
            }
        } catch (Exception e) {
            Log.w("== RecordService ->", "=== close failed", e);
        }
    }

    private void onFailure(Exception e) {
        // failed keeps onUnbind from storing this recording. The listener then gets onError
        // followed by onRecordError.
        failed = true;
        Log.e("== RecordService ->", "=== recording failed", e);
        Recording failedRecording = recording;
        notify(() -> {
            listener.onError(e);
            listener.onRecordError(failedRecording);
        });
    }

    private void notify(Runnable call) {
        // The call runs at once on the caller's thread, and only if a listener is set.
        if (listener != null) {
            call.run();
        }
    }
}
