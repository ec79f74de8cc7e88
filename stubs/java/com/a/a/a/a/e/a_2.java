// Stand-in for the drag-and-drop library's AbstractDraggableItemViewHolder: a holder with drag state flags.
package com.a.a.a.a.e;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class a_2 extends RecyclerView.x {
    private int flags;

    public a_2(View itemView) {
        super(itemView);
    }

    /** setDragStateFlags, set by the drag manager when the holder is bound. */
    public void a(int flags) {
        this.flags = flags;
    }

    /** getDragStateFlags: 2 while this item is dragged; 0x80000000 when that changed at this bind. */
    public int m_() {
        return flags;
    }
}
