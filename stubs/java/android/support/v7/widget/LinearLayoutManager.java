// Stand-in for the support library's LinearLayoutManager, under the shrunk names the app calls: a
// one-column RecyclerView (the framework GridView); lists are vertical only.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    /** setOrientation: only VERTICAL is laid out here. */
    public void b(int orientation) {
    }

    /** findFirstVisibleItemPosition: -1 when no row is shown. */
    public int o() {
        return rv.getChildCount() == 0 ? -1 : rv.getFirstVisiblePosition();
    }
}
