/*
 * Re-reads the music stream volume on each change notification and passes it to the listener;
 * which content is observed is decided where this observer is registered.
 */
package fm.webradio.mobile.android.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

public class VolumeObserver extends ContentObserver {
    private VolumeChangeListener listener;

    private Context context;

    public VolumeObserver(Context context, Handler handler, VolumeChangeListener listener) {
        // The handler picks the thread that onChange runs on.
        super(handler);
        this.context  = context;
        this.listener = listener;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        AudioManager audio      = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // This is a step index from 0 to the stream's maximum, not a percentage.
        int currentVolume       = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        listener.onVolumeChanged(currentVolume);
    }

    public interface VolumeChangeListener {
        void onVolumeChanged(int currentVolume);
    }
}
