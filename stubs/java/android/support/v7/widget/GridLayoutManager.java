// Stand-in for the support library's GridLayoutManager: spanCount columns of the RecyclerView (the
// framework GridView), vertical and not reversed.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context);
        spans = spanCount;
    }
}
