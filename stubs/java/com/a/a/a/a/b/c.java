// Stand-in for the drag-and-drop library's DraggableItemAnimator; the RecyclerView stand-in moves items
// by laying its rows out again, without animation.
package com.a.a.a.a.b;

import android.support.v7.widget.RecyclerView;

public class c extends RecyclerView.ItemAnimator {
}
