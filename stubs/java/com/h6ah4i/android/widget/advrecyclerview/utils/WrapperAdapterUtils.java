// Stand-in for the drag-and-drop library's WrapperAdapterUtils.
package com.h6ah4i.android.widget.advrecyclerview.utils;

import android.support.v7.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

public class WrapperAdapterUtils {
    /** The wrapper stops listening to the adapter it wraps. */
    public static void releaseAll(RecyclerView.Adapter<?> adapter) {
        if (adapter instanceof RecyclerViewDragDropManager.Wrapper wrapper) {
            wrapper.release();
        }
    }
}
