// Stand-in for the drag-and-drop library's DraggableItemAdapter, under the shrunk names the app calls.
package com.a.a.a.a.d;

import android.support.v7.widget.RecyclerView;

public interface d<VH extends RecyclerView.x> {
    /** onMoveItem */
    void a_(int fromPosition, int toPosition);

    /** onItemDragStarted */
    void d_(int position);

    /** onItemDragFinished */
    void a(int fromPosition, int toPosition, boolean result);

    /** onCheckCanDrop */
    boolean b_(int draggingPosition, int dropPosition);

    /** onCheckCanStartDrag: x, y are the touch point inside the item view. */
    boolean a(VH holder, int position, int x, int y);

    /** onGetItemDraggableRange: null means every position. */
    j a_(VH holder, int position);
}
