// Stand-in for the support library's MenuItemCompat, under the shrunk name the app calls; hands on
// to the framework MenuItem.
package android.support.v4.h;

import android.view.ActionProvider;
import android.view.MenuItem;

public class h {

    /** The item's action provider. */
    public static ActionProvider b(MenuItem item) {
        return item.getActionProvider();
    }
}
