// Stand-in for the support library's RecyclerView; the framework's GridView scrolls and recycles the rows (one column for a LinearLayoutManager, spanCount for a grid).
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridView {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private View.OnTouchListener dragTouch;
    private boolean dragging;
    private int lastOffset;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The framework's scroll states 0/1/2 are RecyclerView's IDLE/DRAGGING/SETTLING.
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                for (OnScrollListener l : scrollListeners) l.onScrollStateChanged(RecyclerView.this, state);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int total) {
                View top = getChildAt(0);
                int offset = top == null ? 0 : first / Math.max(1, getNumColumns()) * top.getHeight() - top.getTop();
                int dy = offset - lastOffset;
                lastOffset = offset;
                for (OnScrollListener l : scrollListeners) l.onScrolled(RecyclerView.this, 0, dy);
            }
        });
    }

    public void setLayoutManager(LayoutManager layout) {
        layout.rv = this;
        setNumColumns(layout.spans);
    }

    /** Items move without animation here: the grid lays its rows out again. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        invalidate();
    }

    /** For the drag-and-drop stand-in: sees every touch first; once it returns true the rows get a cancel. */
    public void setDragTouchListener(View.OnTouchListener listener) {
        dragTouch = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean hooked = dragTouch != null && dragTouch.onTouch(this, e);
        if (hooked && !dragging) {
            MotionEvent cancel = MotionEvent.obtain(e);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        dragging = hooked;
        return hooked || super.dispatchTouchEvent(e);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (ItemDecoration d : decorations) d.onDraw(canvas, this);
    }

    /** A row view, kept in the row view's tag. */
    public abstract static class ViewHolder {
        public final View itemView;
        int type;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** Adapter: also the framework ListAdapter the grid shows, creating and binding holders. */
    public abstract static class Adapter<VH extends ViewHolder> extends BaseAdapter {
        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /**
         * Ids are always the adapter's own; the grid is not told they are stable, so that on a change
         * it keeps its scroll position, as a recycler view does, instead of following the first row's id.
         */
        public void setHasStableIds(boolean hasStableIds) {
        }

        /** The grid binds its shown rows again. */
        public void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        /** The grid binds its shown rows again. */
        public void notifyItemMoved(int fromPosition, int toPosition) {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            VH holder = convertView == null ? null : (VH) convertView.getTag();
            if (holder == null || holder.type != type) {
                holder = onCreateViewHolder(parent, type);
                holder.type = type;
                holder.itemView.setTag(holder);
            }
            onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView rv;
        int spans = 1;
    }

    public abstract static class ItemDecoration {
        /** Drawn over the shown rows, which are getChildAt(0 .. getChildCount() - 1). */
        public void onDraw(Canvas c, RecyclerView parent) {
        }
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
