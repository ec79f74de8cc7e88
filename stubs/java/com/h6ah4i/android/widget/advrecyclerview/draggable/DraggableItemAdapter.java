// Stand-in for the drag-and-drop library's DraggableItemAdapter.
package com.h6ah4i.android.widget.advrecyclerview.draggable;

import android.support.v7.widget.RecyclerView;

public interface DraggableItemAdapter<VH extends RecyclerView.ViewHolder> {
    void onMoveItem(int fromPosition, int toPosition);

    void onItemDragStarted(int position);

    void onItemDragFinished(int fromPosition, int toPosition, boolean result);

    boolean onCheckCanDrop(int draggingPosition, int dropPosition);

    /** x, y are the touch point inside the item view. */
    boolean onCheckCanStartDrag(VH holder, int position, int x, int y);

    /** null means every position. */
    ItemDraggableRange onGetItemDraggableRange(VH holder, int position);
}
