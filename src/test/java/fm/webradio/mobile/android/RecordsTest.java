/*
 * Tests recording the playing station and the recordings screen. A recording asks for storage
 * permission, copies the stream byte for byte into an .mp3 in the app's folder on external storage
 * and stores one row; a failing stream stores none. The records screen deletes files that have no
 * row, lists a recording with start time, duration and logo, plays, seeks, pauses and stops it,
 * and deletes it from the action mode bar. withText and tap reach views by visible text, touch and
 * gesture send raw touches, and logoSize reads a bitmap's size.
 */
package fm.webradio.mobile.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import fm.webradio.mobile.android.activity.RecordsActivity;
import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.model.Recording;
import fm.webradio.mobile.android.repository.RadioRepository;
import fm.webradio.mobile.android.repository.RecordRepository;
import fm.webradio.mobile.android.service.RadioService;
import fm.webradio.mobile.android.thailand.R;
import fm.webradio.mobile.android.util.DateFormats;
import fm.webradio.mobile.android.util.RadioUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import host.StationServer;

/**
 * Recording the playing station, the recordings screen.
 */
public class RecordsTest extends AppTest {

    private List<Recording> stored() {
        return RecordRepository.INSTANCE.getAllRecords(device.top());
    }

    /** The first view of the window (drawer and action mode bar included) showing this text. */
    private static View withText(View view, String text) {
        if (view instanceof TextView t && text.contentEquals(t.getText())) {
            return view;
        }
        // Depth-first: the view itself is checked before its children, and children are checked in
        // index order. The condition binds g on every pass and ends the loop at once for a view
        // that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup g && i < g.getChildCount(); i++) {
            View found = withText(g.getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Searches from the decor view, so texts in the drawer and the action mode bar are found as
     * well as the content.
     */
    private void tap(int text) {
        click(withText(device.top().getWindow().getDecorView(), string(text)));
    }

    /**
     * A gesture that starts and ends at one point. A hold of 0 ms acts as a tap and 1000 ms as a
     * long press.
     */
    private void touch(View view, float x, float y, long holdMillis) {
        gesture(view, x, y, holdMillis, x, y);
    }

    /**
     * Expects a BitmapDrawable, or the cast fails, and gives width "x" height, e.g. "48x48".
     */
    private String logoSize(ImageView view) {
        android.graphics.Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void recordingWritesTheStreamToAFileAndSavesItAsARow() throws Exception {
        boot();
        playFirst("Bangkok Beat");
        click(R.id.btnRecord);
        assertTrue(Arrays.asList(shadowOf(device.top()).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.WRITE_EXTERNAL_STORAGE"));
        // A real 1.5 s sleep lets stream data arrive while advanceClock moves the UI's clock. The
        // label then shows record_starting followed by an elapsed time from 00:01 to 00:09.
        Thread.sleep(1500);
        device.advanceClock(1000);
        String state = text(R.id.recordState);
        assertTrue(state, state.matches(string(R.string.media_player_state_record_starting) + "00:0[1-9]"));
        click(R.id.btnRecord);
        assertEquals(string(R.string.media_player_state_record_finished), text(R.id.recordState));

        List<Recording> records = stored();
        assertEquals(1, records.size());
        // The row's title holds the full path and its file path only the name. The name is the
        // station name with spaces as underscores, then 8 digits, an underscore, 6 digits and
        // .mp3, inside <external storage>/<package>.
        File file = new File(records.get(0).getTitle());
        assertEquals(new File(Environment.getExternalStorageDirectory(), device.top().getPackageName()), file.getParentFile());
        assertTrue(file.getName(), file.getName().matches("Bangkok_Beat-\\d{8}_\\d{6}\\.mp3"));
        assertEquals(file.getName(), records.get(0).getFilePath());
        byte[] wav = StationServer.class.getResourceAsStream("/server/stream.wav").readAllBytes();
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertTrue(bytes.length > wav.length);
        // The expected content is stream.wav repeated: byte i equals wav[i % wav.length], so for a
        // 100-byte wav, byte 250 is wav[50]. Because the file is longer than one copy, the
        // comparison covers the wrap from one repeat to the next.
        byte[] streamed = new byte[bytes.length];
        for (int i = 0; i < streamed.length; i++) {
            streamed[i] = wav[i % wav.length];
        }
        assertArrayEquals(streamed, bytes);

        // Once playback is stopped, recording is refused with the no_radio_playing toast and no
        // row is added.
        click(R.id.btnStop);
        click(R.id.btnRecord);
        assertEquals(string(R.string.media_player_state_record_no_radio_playing), toast());
        assertEquals(1, stored().size());
    }

    @Test
    public void aStreamThatFailsShowsTheErrorAndSavesNothing() throws Exception {
        boot();
        playFirst("Mekong Jazz");
        // The server stops after playback began, so recording fails with record_error. The second
        // click ends the attempt, and no row is kept.
        StationServer.stop();
        click(R.id.btnRecord);
        assertEquals(string(R.string.media_player_state_record_error), text(R.id.recordState));
        click(R.id.btnRecord);
        assertTrue(stored().isEmpty());
    }

    @Test
    public void recordsScreenListsPlaysSeeksAndDeletesRecordings() throws Exception {
        boot();
        RadioStation radio = RadioRepository.INSTANCE.getAll(device.top()).get(0);
        // Truncated to whole seconds, e.g. 1234567 ms becomes 1234000.
        Date start = new Date(System.currentTimeMillis() / 1000 * 1000);
        File file = new File(RadioUtils.buildRecordingPath(device.top(), radio, start));
        Files.write(file.toPath(), new byte[160000]); // 10 s at 128 kbit/s
        Recording recording = new Recording();
        recording.setStation(radio);
        recording.setStartTime(start);
        recording.setTitle(file.getPath());
        recording.setFilePath(file.getName());
        RecordRepository.INSTANCE.addRecord(device.top(), recording);
        // A file beside the recording with no row; opening the records screen deletes it.
        File orphan = new File(file.getParent(), "Lanna_News-20200101_000000.mp3");
        Files.write(orphan.toPath(), new byte[100]);

        playFirst("Chiang Mai Chill");
        tap(R.string.app_menu_my_records_title);
        assertTrue(top() instanceof RecordsActivity);
        assertFalse(orphan.exists());
        ListView list = view(R.id.listView);
        View row = row(list, file.getName());
        String startText = DateFormats.displayDateFormat.format(start);
        assertEquals(startText, ((TextView) row.findViewById(R.id.start_time)).getText().toString());
        // At 128 kbit/s, 16000 bytes play per second, so 160000 bytes give 10 s, shown as 00:10.
        assertEquals("00:10", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        assertEquals("48x48", logoSize(row.findViewById(R.id.logo))); // logo1.png; the placeholder is 96 px

        // A tap on the row opens it in the record player: the radio service stops, and the detail
        // fields repeat name, start time, logo and total duration.
        touch(list, row.getLeft() + 10, row.getTop() + 10, 0);
        device.advanceClock(1000);
        assertFalse(device.service(RadioService.class).isPlaying());
        assertEquals(file.getName(), text(R.id.recordName));
        assertEquals(startText, text(R.id.recordStartTime));
        assertEquals("48x48", logoSize(view(R.id.recordLogo)));
        assertEquals("00:10", text(R.id.totalDuration));

        // Dragged to the middle: 5 s; the time shown is refreshed every 500 ms.
        SeekBar seek = view(R.id.progressSeekBar);
        gesture(seek, 1, seek.getHeight() / 2f, 0, seek.getWidth() / 2f, seek.getHeight() / 2f);
        // The 5 s seek plus the 1.6 s that pass reads 00:06, in whole seconds. The 2 s paused add
        // nothing, and 1.2 s more gives 7.8 s, shown as 00:07.
        device.advanceClock(1600);
        assertEquals("00:06", text(R.id.currentDuration));
        click(R.id.recordPlay);
        device.advanceClock(2000);
        click(R.id.recordPlay);
        device.advanceClock(1200);
        assertEquals("00:07", text(R.id.currentDuration));
        click(R.id.recordStop);
        assertEquals(string(R.string.media_player_start_time), text(R.id.currentDuration));
        assertEquals(0, seek.getProgress());
        // Paused within its first second and played again, it goes on from there.
        click(R.id.recordPlay);
        // 0.6 s played, then a pause, a play and 1 s more: 1.6 s shows as 00:01.
        device.advanceClock(600);
        click(R.id.recordPlay);
        click(R.id.recordPlay);
        device.advanceClock(1000);
        assertEquals("00:01", text(R.id.currentDuration));

        // A 1000 ms hold starts the action mode, whose delete item is then tapped and confirmed.
        // Afterwards the list is empty, the file is gone and the repository holds no row.
        touch(list, row.getLeft() + 10, row.getTop() + 10, 1000);
        tap(R.string.action_delete_label);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.settle();
        assertEquals(string(R.string.record_delete_done_message), toast());
        assertEquals(0, list.getChildCount());
        assertFalse(file.exists());
        assertTrue(stored().isEmpty());
    }
}
