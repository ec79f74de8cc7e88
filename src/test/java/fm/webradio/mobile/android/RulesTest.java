/*
 * Checks the rules the screens rely on, mostly by calling the repositories, MainApplication and
 * RadioUtils on the Robolectric application. It covers merging a fetched list into stored
 * stations, the one-hour refresh limit, offline starts, next and previous in position order,
 * favorite order, storing and deleting recordings, and the path, duration and percent helpers.
 * station() builds a RadioStation whose logo and stream are named from its number. stored() finds
 * a station by number among those the repository holds, and relaunch() starts the app afresh over
 * the same stored data.
 */
package fm.webradio.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.model.Recording;
import fm.webradio.mobile.android.activity.MainActivity;
import fm.webradio.mobile.android.repository.AppPreferences;
import fm.webradio.mobile.android.repository.RadioRepository;
import fm.webradio.mobile.android.repository.RecordRepository;
import fm.webradio.mobile.android.thailand.R;
import fm.webradio.mobile.android.util.RadioUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import host.Device;
import host.StationServer;

/**
 * The rules the screens rest on: the list merge, wrapping, favorites order, records and helpers.
 */
public class RulesTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * station(2, "Two", 1, 1) has logo "logo2" and stream "stream2"; the last argument is the
     * position.
     */
    private static RadioStation station(int number, String name, int state, int position) {
        return new RadioStation(number, name, "logo" + number, "stream" + number, state, position);
    }

    /**
     * Linear scan that returns null when no stored station has the number; this is how the merge
     * test checks a removal.
     */
    private RadioStation stored(int number) {
        for (RadioStation radio : RadioRepository.INSTANCE.getAll(context)) {
            if (radio.getNumber() == number) {
                return radio;
            }
        }
        return null;
    }

    @Test
    public void mergeAddsUpdatesRemovesAndKeepsUserChoices() {
        RadioRepository.INSTANCE.mergeRadios(context, new ArrayList<>(Arrays.asList(
                station(1, "One", 1, 0), station(2, "Two", 1, 1), station(3, "Three", 1, 2))));
        RadioStation two = stored(2);
        RadioRepository.INSTANCE.addFavorite(context, two);
        two.setPosition(7);
        RadioRepository.INSTANCE.updateRadios(context, Arrays.asList(two));

        // In the second list, 2 is renamed with state 2, 3 now has state 0, 4 is new and 1 is
        // absent. Afterwards 1 is kept unchanged. 2 takes the new name and state but keeps its
        // favorite flag and the locally set position 7. 3 is removed because of its state 0, and 4
        // is added as not a favorite.
        RadioRepository.INSTANCE.mergeRadios(context, new ArrayList<>(Arrays.asList(
                station(2, "Two FM", 2, 1), station(3, "Three", 0, 2), station(4, "Four", 1, 3))));

        assertEquals("One", stored(1).getName());
        assertEquals("Two FM", stored(2).getName());
        assertEquals(2, stored(2).getState());
        assertTrue(stored(2).isFavorite());
        assertEquals(7, stored(2).getPosition());
        assertEquals(null, stored(3));
        assertFalse(stored(4).isFavorite());
        assertFalse(stored(1).isFavorite());
    }

    /**
     * Stops the current device and launches a new one, so the startup decision whether to fetch
     * runs again over the data already stored.
     */
    private void relaunch() throws Exception {
        device.stop();
        StationServer.start();
        device = new Device().launch();
    }

    @Test
    public void theListIsFetchedAtMostOnceAnHour() throws Exception {
        boot();
        StationServer.serveList("{\"radios\": [{\"number\": 1, \"name\": \"Renamed\", \"logo\": \"logo1.png\","
                + " \"streamUrl\": \"http://localhost:18080/stream/1\", \"state\": 1}]}");
        // The renamed list is served, but a launch within the hour keeps the stored name.
        relaunch();
        assertEquals("Bangkok Beat", stored(1).getName());

        // Moving the last update back by 3,700,000 ms, which is 61 min 40 s, puts it past one
        // hour, so the next launch fetches. Six stations remain because stations absent from a
        // fetched list are kept.
        AppPreferences.setLastUpdateDate(context, System.currentTimeMillis() - 3700000L);
        relaunch();
        assertEquals("Renamed", stored(1).getName());
        assertEquals(6, RadioRepository.INSTANCE.getAll(context).size());
    }

    @Test
    public void offlineStartAndRefreshShowTheConnectionErrorAndKeepTheList() throws Exception {
        StationServer.start();
        device = new Device();
        // Offline on first launch, the app stays on MainActivity with the connection toast and the
        // done_ko message.
        device.setOnline(false);
        device.launch();
        assertTrue(top() instanceof MainActivity);
        assertEquals(string(R.string.app_connection_error), toast());
        assertEquals(string(R.string.app_radios_update_done_ko), text(R.id.message));

        device.setOnline(true);
        relaunch();
        // After one online launch has stored the list, an offline refresh shows the same toast and
        // keeps all six stations in memory and on screen.
        device.setOnline(false);
        menu(R.id.action_refresh);
        assertEquals(string(R.string.app_connection_error), toast());
        assertEquals(6, ((MainApplication) context).getAllRadios().size());
        row(view(R.id.all_radios_recycler_view), "Lanna News");
    }

    @Test
    public void nextAndPreviousWrapAroundInPositionOrder() {
        MainApplication application = (MainApplication) context;
        RadioStation a = station(1, "A", 1, 2);
        RadioStation b = station(2, "B", 1, 0);
        RadioStation c = station(3, "C", 1, 1);
        // Positions 2, 0 and 1 sort the list to b, c, a. Next of a, the last, wraps to b, and
        // previous of b, the first, wraps to a.
        application.setRadios(new ArrayList<>(Arrays.asList(a, b, c)));

        assertEquals(Arrays.asList(b, c, a), application.getAllRadios());
        assertEquals(c, application.getNextRadio(b));
        assertEquals(b, application.getNextRadio(a));
        assertEquals(a, application.getPreviousRadio(b));
        assertEquals(b, application.getPreviousRadio(c));
    }

    @Test
    public void favoritesFollowTheirPositions() {
        MainApplication application = (MainApplication) context;
        RadioStation a = station(1, "A", 1, 5);
        RadioStation b = station(2, "B", 1, 1);
        RadioStation c = station(3, "C", 1, 3);
        a.setFavorite(true);
        b.setFavorite(true);
        // Only favorites are returned, ordered by position: b at 1 comes before a at 5, and c at 3
        // is left out because it is not a favorite.
        application.setRadios(new ArrayList<>(Arrays.asList(a, b, c)));

        assertEquals(Arrays.asList(b, a), application.getFavoriteRadios());
    }

    @Test
    public void recordsAreReadBackAndDeletedByPath() throws Exception {
        device = new Device();
        RadioRepository.INSTANCE.mergeRadios(context, new ArrayList<>(Arrays.asList(station(5, "Five", 1, 0))));
        RadioStation radio = stored(5);
        String path = RadioUtils.buildRecordingPath(context, radio, new Date(0));
        Files.write(new File(path).toPath(), new byte[16000]);
        Recording recording = new Recording();
        recording.setStation(radio);
        recording.setStartTime(new Date(0));
        recording.setTitle(path);
        recording.setFilePath("Five show");
        RecordRepository.INSTANCE.addRecord(context, recording);
        File orphan = new File(new File(path).getParent(), "orphan.mp3");
        Files.write(orphan.toPath(), new byte[10]);

        // The orphan has no row, so it is deleted, while the file the row points to stays.
        RecordRepository.INSTANCE.deleteOrphanFiles(context);
        List<Recording> records = RecordRepository.INSTANCE.getAllRecords(context);

        assertFalse(orphan.exists());
        assertEquals(1, records.size());
        assertEquals(path, records.get(0).getTitle());
        assertEquals("Five show", records.get(0).getFilePath());
        assertEquals(5, records.get(0).getStation().getNumber());
        // Deleting returns true and removes both file and row; a second delete of the same record
        // returns false.
        assertTrue(RecordRepository.INSTANCE.deleteRecord(context, records.get(0)));
        assertFalse(new File(path).exists());
        assertTrue(RecordRepository.INSTANCE.getAllRecords(context).isEmpty());
        assertFalse(RecordRepository.INSTANCE.deleteRecord(context, records.get(0)));

        // A file that the media stack can't read is still saved, its length unknown.
        RecordRepository.INSTANCE.addRecord(context, recording);
        assertEquals(1, RecordRepository.INSTANCE.getAllRecords(context).size());
    }

    @Test
    public void helpersComputePathsDurationsAndPercents() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted, the path is <external storage>/<package>/Rock_FM- followed by 8
        // digits, an underscore, 6 digits and .mp3; spaces become underscores.
        String path = RadioUtils.buildRecordingPath(context, station(1, "Rock FM", 1, 0), new Date(0));
        assertTrue(path.startsWith(new File(Environment.getExternalStorageDirectory(), context.getPackageName()).getPath() + "/Rock_FM-"));
        assertTrue(path.matches(".*/Rock_FM-\\d{8}_\\d{6}\\.mp3"));

        // 3,725,000 ms is 1 h 2 min 5 s, giving "01:02:05". 125,000 ms is 2 min 5 s and drops the
        // hour part, giving "02:05".
        assertEquals("01:02:05", RadioUtils.formatDuration(3725000));
        assertEquals("02:05", RadioUtils.formatDuration(125000));
        // 50 % of 125,500 ms comes back as 62,000, not 62,750, so the result is in whole seconds.
        // 45,000 ms of 180,000 is 25 %.
        assertEquals(62000, RadioUtils.percentOfDuration(50, 125500));
        assertEquals(25, RadioUtils.percentOfPosition(45000, 180000));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        try {
            RadioUtils.buildRecordingPath(context, station(1, "Rock FM", 1, 0), new Date(0));
            throw new AssertionError("no storage must fail");
        } catch (java.io.IOException expected) {
            // the recording can't start without storage
        }
    }
}
