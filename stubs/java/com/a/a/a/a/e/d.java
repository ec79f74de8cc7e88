// Stand-in for the drag-and-drop library's WrapperAdapterUtils.
package com.a.a.a.a.e;

import android.support.v7.widget.RecyclerView;

import com.a.a.a.a.d.l;

public class d {
    /** releaseAll: the wrapper stops listening to the adapter it wraps. */
    public static void a(RecyclerView.Adapter<?> adapter) {
        if (adapter instanceof l.Wrapper wrapper) {
            wrapper.release();
        }
    }
}
