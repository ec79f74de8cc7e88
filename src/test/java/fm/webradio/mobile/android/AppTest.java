package fm.webradio.mobile.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Device;
import host.StationServer;

/**
 * Runs the app on the device stand-in with the station-list server, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Device device;

    protected Device boot() throws Exception {
        device = Device.boot();
        return device;
    }

    @After
    public void shutDown() {
        if (device != null) {
            device.stop();
        }
        StationServer.stop();
        StationServer.serveList(null);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T top() {
        return (T) device.top();
    }

    protected <T extends View> T view(int id) {
        return device.top().findViewById(id);
    }

    protected void click(View view) {
        view.performClick();
        device.settle();
    }

    protected void click(int id) {
        click(view(id));
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The row of a list or grid whose name text is the given one. */
    protected View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(fm.webradio.mobile.android.thailand.R.id.name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** A touch on a view: down at (x, y), held for holdMillis, moved to (toX, toY), released. */
    protected void gesture(View view, float x, float y, long holdMillis, float toX, float toY) {
        // A finger on the screen puts the phone in touch mode.
        view.getViewRootImpl().touchModeChanged(true);
        device.settle();
        long time = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        device.advanceClock(holdMillis);
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + holdMillis + step * 20,
                    android.view.MotionEvent.ACTION_MOVE, x + (toX - x) * step / 4, y + (toY - y) * step / 4, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + holdMillis + 100,
                android.view.MotionEvent.ACTION_UP, toX, toY, 0));
        device.settle();
    }

    /** Taps an item of the screen's toolbar menu. */
    protected void menu(int id) {
        android.widget.Toolbar toolbar = view(fm.webradio.mobile.android.thailand.R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
        device.settle();
    }

    /** Long-presses the row at index from of a list or grid and drags it onto the row at index to. */
    protected void drag(ViewGroup list, int from, int to) {
        View a = list.getChildAt(from);
        View b = list.getChildAt(to);
        gesture(list, a.getLeft() + a.getWidth() / 2f, a.getTop() + a.getHeight() / 2f, 1000,
                b.getLeft() + b.getWidth() / 2f, b.getTop() + b.getHeight() / 2f);
    }

    protected void playFirst(String name) {
        click(row(view(fm.webradio.mobile.android.thailand.R.id.all_radios_recycler_view), name));
        device.advanceClock(500);
    }

    protected String string(int id, Object... args) {
        return device.top().getString(id, args);
    }
}
