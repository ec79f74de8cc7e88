/*
 * On the system broadcast that audio is about to become noisy, sends RadioService the
 * "action_pause" command; broadcasts with any other action are ignored.
 */
package fm.webradio.mobile.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import fm.webradio.mobile.android.service.RadioService;

/**
 * Pauses the radio when the headphones are unplugged.
 */
public class AudioBecomingNoisyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            // startService hands the intent to onStartCommand and creates the service first if it
            // isn't running.
            context.startService(new Intent(context, RadioService.class).setAction("action_pause"));
        }
    }
}
