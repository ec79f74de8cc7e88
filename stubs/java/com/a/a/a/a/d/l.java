// Stand-in for the drag-and-drop library's RecyclerViewDragDropManager, under the shrunk names the app
// calls: a long press on an item starts a drag, the item moves live through the adapter's a_(from, to)
// as the pointer passes over other items, and the release ends it.
package com.a.a.a.a.d;

import android.database.DataSetObserver;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.a.a.a.a.e.a_2;

public class l {
    /** OnItemDragEventListener */
    public interface c {
        /** onItemDragStarted */
        void a(int position);

        /** onItemDragPositionChanged */
        void a(int fromPosition, int toPosition);

        /** onItemDragFinished */
        void a(int fromPosition, int toPosition, boolean result);

        /** onItemDragMoveDistanceUpdated: the pointer's offset from where the drag began */
        void b(int offsetX, int offsetY);
    }

    private boolean onLongPress = true;
    private boolean onMove;
    private NinePatchDrawable shadow;
    private int timeout = ViewConfiguration.getLongPressTimeout();
    private c listener;
    private d<RecyclerView.x> items;
    private Wrapper wrapper;
    private RecyclerView rv;
    private j range;
    private int from = -1;
    private int current = -1;
    private int downX;
    private int downY;
    private final Runnable longPress = this::start;

    /** setInitiateOnLongPress */
    public void a(boolean initiate) {
        onLongPress = initiate;
    }

    /** setInitiateOnMove: start on a move past the touch slop, without waiting */
    public void b(boolean initiate) {
        onMove = initiate;
    }

    /** setDraggingItemShadowDrawable: drawn around the dragged item */
    public void a(NinePatchDrawable drawable) {
        shadow = drawable;
    }

    /** setLongPressTimeout, in ms */
    public void a(int ms) {
        timeout = ms;
    }

    /** setItemMoveMode: the adapter's a_(from, to) shifts or swaps itself; either way the target is the item under the pointer. */
    public void b(int mode) {
    }

    /** setOnItemDragEventListener */
    public void a(c l) {
        listener = l;
    }

    /** createWrappedAdapter: the adapter must implement d. */
    @SuppressWarnings("unchecked")
    public RecyclerView.Adapter<RecyclerView.x> a(RecyclerView.Adapter<?> adapter) {
        items = (d<RecyclerView.x>) adapter;
        return wrapper = new Wrapper((RecyclerView.Adapter<RecyclerView.x>) adapter);
    }

    /** attachRecyclerView */
    public void a(RecyclerView recyclerView) {
        rv = recyclerView;
        rv.setDragTouchListener(this::onTouch);
        if (shadow != null) {
            rv.a(new com.a.a.a.a.c.a_2(shadow) {
                @Override
                protected boolean shadowed(RecyclerView parent, View child) {
                    return from != -1 && parent.getPositionForView(child) == current;
                }
            });
        }
    }

    /** release */
    public void b() {
        e();
        if (rv != null) rv.setDragTouchListener(null);
        rv = null;
    }

    /** isDragging */
    public boolean c() {
        return from != -1;
    }

    /** cancelDrag: ends a drag where it is (the moves were made as it went). */
    public void e() {
        if (rv != null) rv.removeCallbacks(longPress);
        if (from == -1) return;
        int start = from, end = current;
        from = current = -1;
        wrapper.notifyDataSetChanged();
        items.a(start, end, true);
        listener.a(start, end, true);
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
                e();
                return dragging;
            default:
                return from != -1;
        }
    }

    private boolean start() {
        int position = rv.pointToPosition(downX, downY);
        if (position < 0) return false;
        View child = rv.getChildAt(position - rv.getFirstVisiblePosition());
        RecyclerView.x holder = (RecyclerView.x) child.getTag();
        if (!items.a(holder, position, downX - child.getLeft(), downY - child.getTop())) return false;
        range = items.a_(holder, position);
        from = current = position;
        if (rv.getParent() != null) rv.getParent().requestDisallowInterceptTouchEvent(true);
        wrapper.notifyDataSetChanged();
        items.d_(position);
        listener.a(position);
        return true;
    }

    private void moveTo(int x, int y) {
        listener.b(x - downX, y - downY);
        int to = rv.pointToPosition(x, y);
        if (to < 0 || to == current || (range != null && (to < range.start || to > range.end))
                || !items.b_(current, to)) return;
        int was = current;
        current = to;
        items.a_(was, to);
        listener.a(was, to);
    }

    /** The wrapped adapter given to the RecyclerView: hands everything on and sets the holders' drag flags. */
    public class Wrapper extends RecyclerView.Adapter<RecyclerView.x> {
        private final RecyclerView.Adapter<RecyclerView.x> inner;
        private final DataSetObserver relay = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        Wrapper(RecyclerView.Adapter<RecyclerView.x> inner) {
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
        public RecyclerView.x onCreateViewHolder(ViewGroup parent, int viewType) {
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.x holder, int position) {
            if (holder instanceof a_2 h) {
                int f = from != -1 && position == current ? 2 : 0;
                h.a(f | (f != (h.m_() & 2) ? 0x80000000 : 0));
            }
            inner.onBindViewHolder(holder, position);
        }
    }
}
