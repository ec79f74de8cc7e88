// Stand-in for the support library's MenuItemCompat, under the shrunk names the app calls; hands on
// to the framework MenuItem.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public class MenuItemCompat {

    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }

    /** Collapses the item's action view. */
    public static boolean c(MenuItem item) {
        return item.collapseActionView();
    }
}
