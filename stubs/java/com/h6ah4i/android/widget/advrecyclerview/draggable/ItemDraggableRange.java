// Stand-in for the drag-and-drop library's ItemDraggableRange: the positions a drag may reach.
package com.h6ah4i.android.widget.advrecyclerview.draggable;

public class ItemDraggableRange {
    final int start;
    final int end;

    public ItemDraggableRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
