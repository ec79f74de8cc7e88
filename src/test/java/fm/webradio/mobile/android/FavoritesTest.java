/*
 * Checks three things: starring stations fills the favorites grid and persists, the grid takes its
 * column count from Settings after a restart, and dragging in the list and in the grid changes the
 * stored order. storedOrder reads positions back from RadioRepository, so the assertions test what
 * was persisted and not only what is shown. relaunch stops the running app and launches it again,
 * so that only stored state shapes the new screens.
 */
package fm.webradio.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import fm.webradio.mobile.android.activity.SettingsActivity;
import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.repository.RadioRepository;
import fm.webradio.mobile.android.thailand.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import host.Device;

/**
 * Favorites, reordering, the grid's column count from Settings.
 */
public class FavoritesTest extends AppTest {

    private List<String> storedOrder() {
        List<RadioStation> radios = new ArrayList<>(RadioRepository.INSTANCE.getAll(device.top()));
        // Sorting by the stored position field gives the order the app saved, whatever order
        // getAll returns.
        radios.sort((a, b) -> Integer.compare(a.getPosition(), b.getPosition()));
        List<String> names = new ArrayList<>();
        radios.forEach(r -> names.add(r.getName()));
        return names;
    }

    private void relaunch() {
        device.stop();
        device = new Device().launch();
    }

    @Test
    public void starredStationsFillTheFavoritesPageInTheChosenColumns() throws Exception {
        boot();
        ViewGroup list = view(R.id.all_radios_recycler_view);
        click(row(list, "Chiang Mai Chill").findViewById(R.id.favorite));
        click(row(list, "Mekong Jazz").findViewById(R.id.favorite));

        GridView grid = view(R.id.recycler_view);
        // The grid's adapter holds only the two starred stations.
        assertEquals(2, grid.getAdapter().getCount());
        List<RadioStation> stored = RadioRepository.INSTANCE.getAll(device.top());
        assertTrue(stored.get(1).isFavorite());
        assertEquals(2, stored.stream().filter(RadioStation::isFavorite).count());

        menu(R.id.action_settings);
        PreferenceActivity settings = top();
        assertTrue(settings instanceof SettingsActivity);
        ((ListPreference) settings.findPreference("settings_display_favorites_columns")).setValue("2");
        // The value lands in the default shared preferences, where the main screen reads it on the
        // next launch.
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(settings)
                .getString("settings_display_favorites_columns", null));

        relaunch();
        // After the restart, with favorites present, the pager opens on page 1, the favorites
        // grid.
        assertEquals(1, ((ViewPager) view(R.id.mainPager)).getCurrentItem());
        grid = view(R.id.recycler_view);
        assertEquals(2, grid.getNumColumns());
        // row() throws an AssertionError if the starred station isn't in the grid.
        row(grid, "Chiang Mai Chill");
    }

    @Test
    public void draggingAndPullingToRefreshStoreTheNewOrder() throws Exception {
        boot();
        ViewGroup list = view(R.id.all_radios_recycler_view);
        drag(list, 0, 2);
        ViewGroup refresh = view(R.id.mainContainer);
        // A pull from near the top edge, 5 px down to 600 px, with no hold, triggers the refresh
        // that stores the order.
        gesture(refresh, 100, 5, 0, 100, 600);
        device.settle();
        assertEquals(List.of("Chiang Mai Chill", "Andaman Waves", "Bangkok Beat", "Isan Folk Radio", "Mekong Jazz", "Lanna News"),
                storedOrder());

        click(row(list, "Lanna News").findViewById(R.id.favorite));
        click(row(list, "Isan Folk Radio").findViewById(R.id.favorite));
        ((ViewPager) view(R.id.mainPager)).setCurrentItem(1, true);
        device.settle();
        ViewGroup grid = view(R.id.recycler_view);
        // Isan Folk Radio is stored ahead of Lanna News at this point, so the final assertion
        // passes only if this grid drag rewrote their stored positions.
        drag(grid, 1, 0);
        ViewPager pager = view(R.id.mainPager);
        gesture(pager, 50, 200, 0, 300, 200);
        // A swipe to the right after the drag must still turn the pager back to page 0.
        assertEquals(0, pager.getCurrentItem());
        List<String> order = storedOrder();
        assertTrue(order.toString(), order.indexOf("Lanna News") < order.indexOf("Isan Folk Radio"));
    }
}
