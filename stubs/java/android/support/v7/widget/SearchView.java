// Stand-in for the support library's SearchView; it is the framework SearchView, and its listener
// is the framework's.
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    public interface OnQueryTextListener extends android.widget.SearchView.OnQueryTextListener {
    }

    /** Used by the menu inflater for the action view class. */
    public SearchView(Context context) {
        super(context);
    }
}
