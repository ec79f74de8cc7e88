// Stand-in for the drag-and-drop library's ItemDraggableRange: the positions a drag may reach.
package com.a.a.a.a.d;

public class j {
    final int start;
    final int end;

    public j(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
