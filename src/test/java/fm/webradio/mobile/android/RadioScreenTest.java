/*
 * Covers the first load and the station list. A launch fetches six stations from StationServer,
 * reports the count on MainActivity and moves to RadioActivity. The list keeps station order,
 * flags unavailable stations, filters by name and can be reordered while filtered, and tapping a
 * row plays the station. names() turns rows into their name texts so lists compare as strings.
 */
package fm.webradio.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fm.webradio.mobile.android.activity.RadioActivity;
import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.repository.RadioRepository;
import fm.webradio.mobile.android.service.RadioService;
import fm.webradio.mobile.android.thailand.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import host.Device;
import host.StationServer;

/**
 * The list loaded at start, browsing and filtering, playing a station.
 */
public class RadioScreenTest extends AppTest {

    /**
     * Reads R.id.name from each child row in child order, so only rows currently laid out are
     * seen.
     */
    private List<String> names(ViewGroup list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void startLoadsTheListAndOpensTheRadioScreen() throws Exception {
        // Built by hand instead of through boot() so that device.onScreen captures every screen
        // from launch on, and the captured list becomes the failure message. The expected line
        // starts with "[MainActivity]" and holds the count before the done text: "6 " plus
        // app_radios_update_done_ok.
        StationServer.start();
        device = new Device();
        List<String> screens = new ArrayList<>();
        device.onScreen = screens::add;
        device.launch();

        String done = "6 " + device.top().getString(R.string.app_radios_update_done_ok);
        assertTrue(screens.toString(), screens.stream().anyMatch(s -> s.startsWith("[MainActivity]") && s.contains(done)));
        assertTrue(top() instanceof RadioActivity);
        // Stored stations come back in number order, 1 to 6.
        List<RadioStation> stored = RadioRepository.INSTANCE.getAll(device.top());
        assertEquals(6, stored.size());
        for (int i = 0; i < 6; i++) {
            assertEquals(i + 1, stored.get(i).getNumber());
        }
    }

    @Test
    public void listShowsStationsInOrderAndFiltersByName() throws Exception {
        boot();
        ViewGroup list = view(R.id.all_radios_recycler_view);
        assertEquals(List.of("Bangkok Beat", "Chiang Mai Chill", "Andaman Waves", "Isan Folk Radio", "Mekong Jazz", "Lanna News"),
                names(list));

        // Isan Folk Radio is the unavailable station: its error badge shows while Bangkok Beat's
        // is gone, and tapping the badge toasts app_radio_unavailable.
        View unavailable = row(list, "Isan Folk Radio").findViewById(R.id.error);
        assertEquals(View.VISIBLE, unavailable.getVisibility());
        assertEquals(View.GONE, row(list, "Bangkok Beat").findViewById(R.id.error).getVisibility());
        click(unavailable);
        assertEquals(string(R.string.app_radio_unavailable), toast());

        // With the last station playing, rows of a narrowed list still move; the search field keeps
        // its place when it gains focus.
        click(row(list, "Lanna News"));
        android.widget.Toolbar toolbar = view(R.id.toolbar);
        android.view.MenuItem search = toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        View field = search.getActionView();
        // Focus is sent straight to the field's listener, and the search must stay expanded after
        // it.
        field.getOnFocusChangeListener().onFocusChange(field, true);
        assertTrue(search.isActionViewExpanded());
        ((android.widget.SearchView) field).setQuery("o", false);
        device.settle();
        // Filtering matches substrings regardless of case. "o" keeps Bangkok Beat, Isan Folk Radio
        // and Mekong Jazz, and dragging row 0 onto row 1 swaps the first two. "CH" keeps only
        // Chiang Mai Chill, and an empty query restores all six.
        drag(list, 0, 1);
        assertEquals(List.of("Isan Folk Radio", "Bangkok Beat", "Mekong Jazz"), names(list));
        ((android.widget.SearchView) search.getActionView()).setQuery("CH", false);
        device.settle();
        assertEquals(List.of("Chiang Mai Chill"), names(list));
        ((android.widget.SearchView) search.getActionView()).setQuery("", false);
        device.settle();
        assertEquals(6, names(list).size());
    }

    @Test
    public void tappingAStationPlaysItInThePlayer() throws Exception {
        boot();
        ViewGroup list = view(R.id.all_radios_recycler_view);
        // A tap fills both the slider and player names and shows buffering. After 500 ms the state
        // is ready_play, the service plays, the icon has a drawable and an Analytics log entry
        // exists.
        click(row(list, "Andaman Waves"));

        assertEquals("Andaman Waves", text(R.id.sliderRadioName));
        assertEquals("Andaman Waves", text(R.id.radioName));
        assertEquals(string(R.string.media_player_state_buffering), text(R.id.radioState));
        device.advanceClock(500);
        assertEquals(string(R.string.media_player_state_ready_play), text(R.id.radioState));
        assertTrue(device.service(RadioService.class).isPlaying());
        assertNotNull(((android.widget.ImageView) view(R.id.radioIcon)).getDrawable());
        assertFalse(org.robolectric.shadows.ShadowLog.getLogsForTag("Analytics").isEmpty());
    }
}
