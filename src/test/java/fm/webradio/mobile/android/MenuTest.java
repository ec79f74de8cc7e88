/*
 * Drives the app through its menus under Robolectric: the navigation drawer reaching each screen
 * and pager page, the About screen's rating, contact and share actions, a refresh against the
 * local StationServer, and the three-way dialog on back. Every test calls boot() first and then
 * works on device.top(), the current activity. Intents the app hands to other apps are read from
 * device.others(), whose last entry is the newest. lastOther and shared unwrap those intents, and
 * drawer turns a title into the clicks that choose that drawer entry.
 */
package fm.webradio.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import fm.webradio.mobile.android.activity.AboutActivity;
import fm.webradio.mobile.android.activity.AlarmActivity;
import fm.webradio.mobile.android.activity.RadioActivity;
import fm.webradio.mobile.android.activity.RecordsActivity;
import fm.webradio.mobile.android.activity.SleepTimerActivity;
import fm.webradio.mobile.android.service.RadioService;
import fm.webradio.mobile.android.thailand.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import host.StationServer;

/**
 * About, the drawer, refresh and share, leaving the app.
 */
public class MenuTest extends AppTest {

    /**
     * Newest intent started outside the app. With none recorded, get(-1) throws
     * IndexOutOfBoundsException, so call it only after an action that launches one.
     */
    private Intent lastOther() {
        return device.others().get(device.others().size() - 1);
    }

    /**
     * Reads the text a share would send: it asserts the intent is a chooser, then takes EXTRA_TEXT
     * from the intent wrapped under EXTRA_INTENT.
     */
    private String shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Opens the drawer by clicking every ImageButton child of the toolbar and asserts it is open
     * on the start edge. It then clicks the first TextView child of the nav view whose characters
     * equal item. If none matches, it fails with the item's name instead of returning quietly, so
     * a changed title shows up here.
     */
    private void drawer(String item) {
        Toolbar toolbar = view(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                click(toolbar.getChildAt(i));
            }
        }
        assertTrue(((DrawerLayout) view(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        ViewGroup nav = view(R.id.nav_view);
        for (int i = 0; i < nav.getChildCount(); i++) {
            if (nav.getChildAt(i) instanceof TextView text && item.contentEquals(text.getText())) {
                click(text);
                return;
            }
        }
        throw new AssertionError("no drawer item " + item);
    }

    /**
     * Resolves a string through the current activity, so expected texts come from the same
     * resources the screens use.
     */
    private String title(int id) {
        return device.top().getString(id);
    }

    @Test
    public void drawerOpensEveryScreenAndPage() throws Exception {
        boot();
        drawer(title(R.string.app_menu_my_records_title));
        assertTrue(top() instanceof RecordsActivity);
        drawer(title(R.string.app_menu_alarm_title));
        assertTrue(top() instanceof AlarmActivity);
        drawer(title(R.string.app_menu_sleep_timer_title));
        assertTrue(top() instanceof SleepTimerActivity);
        // The radio entries' titles are taken by inflating R.menu.drawer into a throwaway
        // PopupMenu's menu and reading items by id, so no title is written out by hand.
        android.view.Menu items = new android.widget.PopupMenu(device.top(), null).getMenu();
        device.top().getMenuInflater().inflate(R.menu.drawer, items);
        drawer(items.findItem(R.id.drawerRadiosFavorites).getTitle().toString());
        assertTrue(top() instanceof RadioActivity);
        // Picking a radio page returns to RadioActivity with one activity left on the stack, so
        // the three screens opened before are gone. Favorites selects pager page 1, and All, next,
        // selects page 0.
        assertEquals(1, device.activities().size());
        assertEquals(1, ((ViewPager) view(R.id.mainPager)).getCurrentItem());
        drawer(items.findItem(R.id.drawerRadiosAll).getTitle().toString());
        assertEquals(0, ((ViewPager) view(R.id.mainPager)).getCurrentItem());
    }

    @Test
    public void aboutRatesContactsAndShares() throws Exception {
        boot();
        menu(R.id.action_about);
        assertTrue(top() instanceof AboutActivity);
        click(R.id.appRating);
        assertEquals(Intent.ACTION_VIEW, lastOther().getAction());
        assertTrue(lastOther().getDataString().endsWith(device.top().getPackageName()));
        click(R.id.appContact);
        assertEquals(Intent.ACTION_SENDTO, lastOther().getAction());
        assertEquals("mailto", lastOther().getData().getScheme());
        // On a phone with no mail app, contact leaves the screen as it is.
        org.robolectric.Shadows.shadowOf(device.top().getApplication()).checkActivities(true);
        click(R.id.appContact);
        assertTrue(top() instanceof AboutActivity);
        // Turns the resolve check off again, so the share chooser started next is recorded as
        // other intents were.
        org.robolectric.Shadows.shadowOf(device.top().getApplication()).checkActivities(false);
        menu(R.id.action_share);
        assertTrue(shared(lastOther()).contains(device.top().getPackageName()));
    }

    @Test
    public void refreshResyncsTheListAndShareSendsTheAppMessage() throws Exception {
        boot();
        // One station is served before the refresh. The done toast and finding the row for
        // "Bangkok Beat 2" show the refresh fetched and displayed the new list.
        StationServer.serveList("{\"radios\": [{\"number\": 1, \"name\": \"Bangkok Beat 2\", \"logo\": \"logo1.png\","
                + " \"streamUrl\": \"http://localhost:18080/stream/1\", \"state\": 1}]}");
        menu(R.id.action_refresh);
        assertEquals(title(R.string.app_radios_update_done_ok), toast());
        row(view(R.id.all_radios_recycler_view), "Bangkok Beat 2");

        // Shared from the main menu, the message names the app and no station, unlike the player's
        // share button, which carries the station name.
        menu(R.id.action_share);
        String message = shared(lastOther());
        assertTrue(message.contains(title(R.string.app_name)));
        assertFalse(message.contains("Bangkok"));
    }

    @Test
    public void backAsksToCancelMinimizeOrExit() throws Exception {
        boot();
        playFirst("Mekong Jazz");
        // Back while playing shows a dialog. Its negative button only closes it. The neutral one
        // minimizes with a toast while RadioService keeps playing. The positive one exits: no
        // activity is left, a HOME intent is sent and the service ends.
        device.top().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertTrue(top() instanceof RadioActivity);

        device.top().onBackPressed();
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals(title(R.string.app_minimize_message), toast());
        assertTrue(device.service(RadioService.class).isPlaying());

        device.top().onBackPressed();
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(device.top());
        assertTrue(lastOther().hasCategory(Intent.CATEGORY_HOME));
        assertNull(device.service(RadioService.class));
    }
}
