/*
 * Exercises the player on the radio screen: an interstitial turn between station choices, the
 * transport, share, favorite and panel controls, and the link between the volume bar, the mute
 * toggle and the system music volume. It also covers a stream that fails and unplugged headphones.
 * Playback is judged both by the state label the user sees and by RadioService.isPlaying().
 */
package fm.webradio.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fm.webradio.mobile.android.repository.RadioRepository;
import fm.webradio.mobile.android.service.RadioService;
import fm.webradio.mobile.android.thailand.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import host.StationServer;

/**
 * The interstitial turn, the player's controls, the system volume, unplugged
 * headphones.
 */
public class PlayerTest extends AppTest {

    /**
     * Text of the player's state label, compared with the media_player_state_* strings.
     */
    private String state() {
        return text(R.id.radioState);
    }

    @Test
    public void everyThirdSelectionPassesThroughTheInterstitialThenPlays() throws Exception {
        boot();
        playFirst("Bangkok Beat");
        // The ad is seen through log lines under the tag "== RadioActivity ->". None mentions
        // onAdClosed after the first choice, one does after the second, and the station still ends
        // up playing.
        assertTrue(ShadowLog.getLogsForTag("== RadioActivity ->").stream().noneMatch(l -> l.msg.contains("onAdClosed")));
        playFirst("Mekong Jazz");
        assertTrue(ShadowLog.getLogsForTag("== RadioActivity ->").stream().anyMatch(l -> l.msg.contains("onAdClosed")));
        assertEquals("Mekong Jazz", text(R.id.radioName));
        assertEquals(string(R.string.media_player_state_ready_play), state());
    }

    @Test
    public void controlsPauseStopStepShareFavoriteAndExpand() throws Exception {
        boot();
        playFirst("Bangkok Beat");
        RadioService service = device.service(RadioService.class);

        // Play toggles to pause (label ready_pause, service stopped), and the slider's play button
        // resumes. Stop then drops to idle.
        click(R.id.btnPlay);
        assertEquals(string(R.string.media_player_state_ready_pause), state());
        assertFalse(service.isPlaying());
        click(R.id.sliderRadioPlay);
        assertEquals(string(R.string.media_player_state_ready_play), state());

        click(R.id.btnStop);
        assertEquals(string(R.string.media_player_state_idle), state());
        assertFalse(service.isPlaying());

        // Next and previous follow list order and wrap. From Bangkok Beat, next gives Chiang Mai
        // Chill. Two previous steps pass the first station to reach the last, Lanna News, and next
        // wraps back to Bangkok Beat.
        click(R.id.btnNext);
        assertEquals("Chiang Mai Chill", text(R.id.radioName));
        click(R.id.btnPrevious);
        click(R.id.btnPrevious);
        assertEquals("Lanna News", text(R.id.radioName));
        click(R.id.btnNext);
        assertEquals("Bangkok Beat", text(R.id.radioName));
        // Stepping restarts playback; 500 ms of clock lets the station leave buffering, as when a
        // row is tapped.
        device.advanceClock(500);
        assertTrue(service.isPlaying());

        click(R.id.btnRadioShare);
        Intent chooser = device.others().get(device.others().size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Bangkok Beat"));

        // Favorite marks the first stored station, Bangkok Beat, in the repository, not only on
        // screen.
        click(R.id.btnRadioFavorite);
        assertTrue(RadioRepository.INSTANCE.getAll(device.top()).get(0).isFavorite());

        SlidingUpPanelLayout panel = view(R.id.slidingLayout);
        // Child 1 of the sliding layout is its panel, and clicking it expands it. Collapsing needs
        // settle() before the collapsed and expanded views swap visibility.
        click(panel.getChildAt(1));
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        assertEquals(View.VISIBLE, view(R.id.dragViewExpanded).getVisibility());
        panel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        device.settle();
        assertEquals(View.VISIBLE, view(R.id.dragViewCollapsed).getVisibility());
        assertEquals(View.GONE, view(R.id.dragViewExpanded).getVisibility());
    }

    @Test
    public void volumeBarMuteAndSystemVolumeFollowEachOther() throws Exception {
        boot();
        AudioManager audio = (AudioManager) device.top().getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = view(R.id.volumeSeekBar);
        // Bar and stream use one scale: progress 5 is volume 5 on STREAM_MUSIC. Unmuting restores
        // the 5 held before muting.
        volume.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        ToggleButton mute = view(R.id.btnVolume);
        click(mute);
        assertEquals(0, volume.getProgress());
        click(mute);
        assertEquals(5, volume.getProgress());

        // A change made outside the app reaches the bar through a notifyChange on
        // Settings.System.CONTENT_URI followed by settle(); the bar then reads 9.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        device.top().getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        device.settle();
        assertEquals(9, volume.getProgress());
    }

    @Test
    public void aStreamThatFailsStops() throws Exception {
        boot();
        // The server is stopped before the choice, so the stream can't open and the player ends
        // idle rather than buffering.
        StationServer.stop();
        playFirst("Bangkok Beat");
        assertEquals(string(R.string.media_player_state_idle), state());
        assertFalse(device.service(RadioService.class).isPlaying());
    }

    @Test
    public void unpluggedHeadphonesPausePlayback() throws Exception {
        boot();
        playFirst("Lanna News");
        // ACTION_AUDIO_BECOMING_NOISY pauses, leaving ready_pause, not the idle state that stop
        // gives.
        device.top().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        device.settle();
        assertFalse(device.service(RadioService.class).isPlaying());
        assertEquals(string(R.string.media_player_state_ready_pause), state());
    }
}
