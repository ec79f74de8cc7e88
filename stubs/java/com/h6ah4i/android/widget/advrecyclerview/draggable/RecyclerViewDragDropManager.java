// Stand-in for the drag-and-drop library's RecyclerViewDragDropManager: a long press on an item
// starts a drag, the item moves live through the adapter's onMoveItem(from, to) as the pointer
// passes over other items, and the release ends it.
package com.h6ah4i.android.widget.advrecyclerview.draggable;

import android.database.DataSetObserver;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

/**
 * The dragged row is not lifted into a floating image that follows the pointer, as it is in the
 * library; here it stays in the list and jumps to each new position as onMoveItem is called, and
 * the shadow is drawn around it in place.
 */
public class RecyclerViewDragDropManager {
    public interface OnItemDragEventListener {
        void onItemDragStarted(int position);

        void onItemDragPositionChanged(int fromPosition, int toPosition);

        void onItemDragFinished(int fromPosition, int toPosition, boolean result);

        /** The pointer's offset from where the drag began. */
        void onItemDragMoveDistanceUpdated(int offsetX, int offsetY);
    }

    private boolean onLongPress = true;
    private boolean onMove;
    private NinePatchDrawable shadow;
    private int timeout = ViewConfiguration.getLongPressTimeout();
    private OnItemDragEventListener listener;
    private DraggableItemAdapter<RecyclerView.ViewHolder> items;
    private Wrapper wrapper;
    private RecyclerView rv;
    private ItemDraggableRange range;
    private int from = -1;
    private int current = -1;
    private int downX;
    private int downY;
    private final Runnable longPress = this::start;

    public void setInitiateOnLongPress(boolean initiate) {
        onLongPress = initiate;
    }

    /** Start on a move past the touch slop, without waiting */
    public void setInitiateOnMove(boolean initiate) {
        onMove = initiate;
    }

    /** Drawn around the dragged item. */
    public void setDraggingItemShadowDrawable(NinePatchDrawable drawable) {
        shadow = drawable;
    }

    /** In ms. */
    public void setLongPressTimeout(int ms) {
        timeout = ms;
    }

    /** The adapter's onMoveItem(from, to) shifts or swaps itself; either way the target is the item under the pointer. */
    public void setItemMoveMode(int mode) {
    }

    public void setOnItemDragEventListener(OnItemDragEventListener l) {
        listener = l;
    }

    /** The adapter must implement DraggableItemAdapter. */
    @SuppressWarnings("unchecked")
    public RecyclerView.Adapter<RecyclerView.ViewHolder> createWrappedAdapter(RecyclerView.Adapter<?> adapter) {
        items = (DraggableItemAdapter<RecyclerView.ViewHolder>) adapter;
        return wrapper = new Wrapper((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        rv = recyclerView;
        rv.setDragTouchListener(this::onTouch);
        if (shadow != null) {
            rv.addItemDecoration(new ItemShadowDecorator(shadow) {
                @Override
                protected boolean shadowed(RecyclerView parent, View child) {
                    return from != -1 && parent.getPositionForView(child) == current;
                }
            });
        }
    }

    public void release() {
        cancelDrag();
        if (rv != null) rv.setDragTouchListener(null);
        rv = null;
    }

    public boolean isDragging() {
        return from != -1;
    }

    /** Ends a drag where it is (the moves were made as it went). */
    public void cancelDrag() {
        if (rv != null) rv.removeCallbacks(longPress);
        if (from == -1) return;
        int start = from, end = current;
        from = current = -1;
        wrapper.notifyDataSetChanged();
        items.onItemDragFinished(start, end, true);
        listener.onItemDragFinished(start, end, true);
    }

    private boolean onTouch(View v, MotionEvent e) {
        int x = (int) e.getX(), y = (int) e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                if (onLongPress) rv.postDelayed(longPress, timeout);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (from != -1) {
                    moveTo(x, y);
                } else if (Math.hypot(x - downX, y - downY) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                    rv.removeCallbacks(longPress);
                    if (onMove && start()) moveTo(x, y);
                }
                return from != -1;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean dragging = from != -1;
                cancelDrag();
                return dragging;
            default:
                return from != -1;
        }
    }

    private boolean start() {
        int position = rv.pointToPosition(downX, downY);
        if (position < 0) return false;
        View child = rv.getChildAt(position - rv.getFirstVisiblePosition());
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) child.getTag();
        if (!items.onCheckCanStartDrag(holder, position, downX - child.getLeft(), downY - child.getTop())) return false;
        range = items.onGetItemDraggableRange(holder, position);
        from = current = position;
        if (rv.getParent() != null) rv.getParent().requestDisallowInterceptTouchEvent(true);
        wrapper.notifyDataSetChanged();
        items.onItemDragStarted(position);
        listener.onItemDragStarted(position);
        return true;
    }

    private void moveTo(int x, int y) {
        listener.onItemDragMoveDistanceUpdated(x - downX, y - downY);
        int to = rv.pointToPosition(x, y);
        if (to < 0 || to == current || (range != null && (to < range.start || to > range.end))
                || !items.onCheckCanDrop(current, to)) return;
        int was = current;
        current = to;
        items.onMoveItem(was, to);
        listener.onItemDragPositionChanged(was, to);
    }

    /** The wrapped adapter given to the RecyclerView: hands everything on and sets the holders' drag flags. */
    public class Wrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;
        private final DataSetObserver relay = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        Wrapper(RecyclerView.Adapter<RecyclerView.ViewHolder> inner) {
            this.inner = inner;
            inner.registerDataSetObserver(relay);
        }

        public void release() {
            inner.unregisterDataSetObserver(relay);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount();
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AbstractDraggableItemViewHolder h) {
                // Only bit 2 and the 0x80000000 update bit are ever set here; the library also
                // marks the dragged holder with a dragging bit and holders inside the draggable
                // range with an in-range bit.
                int f = from != -1 && position == current ? 2 : 0;
                h.setDragStateFlags(f | (f != (h.getDragStateFlags() & 2) ? 0x80000000 : 0));
            }
            inner.onBindViewHolder(holder, position);
        }
    }
}
