// Stand-in for the drag-and-drop library's AbstractDraggableItemViewHolder: a holder with drag state flags.
package com.h6ah4i.android.widget.advrecyclerview.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbstractDraggableItemViewHolder extends RecyclerView.ViewHolder {
    private int flags;

    public AbstractDraggableItemViewHolder(View itemView) {
        super(itemView);
    }

    /** Set by the drag manager when the holder is bound. */
    public void setDragStateFlags(int flags) {
        this.flags = flags;
    }

    /** 2 while this item is dragged; 0x80000000 when that changed at this bind. */
    public int getDragStateFlags() {
        return flags;
    }
}
