// Stand-in for the drag-and-drop library's DraggableItemAnimator; the RecyclerView stand-in moves items
// by laying its rows out again, without animation.
package com.h6ah4i.android.widget.advrecyclerview.animator;

import android.support.v7.widget.RecyclerView;

public class DraggableItemAnimator extends RecyclerView.ItemAnimator {
}
