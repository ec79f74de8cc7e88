// Stand-in for the support library's LinearLayoutManager: a one-column RecyclerView (the framework GridView); lists are vertical only.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    /** Only VERTICAL is laid out here. */
    public void setOrientation(int orientation) {
    }

    /** -1 when no row is shown. */
    public int findFirstVisibleItemPosition() {
        return rv.getChildCount() == 0 ? -1 : rv.getFirstVisiblePosition();
    }
}
