// Stand-in for the sliding-up panel library's layout (its served build needs the full support
// library): child 0 is the main content, child 1 the panel, shown at the bottom at its own content
// height when collapsed and at its layout height when expanded. Built on framework views.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SlidingUpPanelLayout extends ViewGroup {
    public enum PanelState { EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private PanelState state = PanelState.COLLAPSED;
    private OnClickListener fadeListener;
    private float downY;
    private boolean downOnPanel;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void setFadeOnClickListener(OnClickListener listener) {
        fadeListener = listener;
    }

    public PanelState getPanelState() {
        return state;
    }

    /** Moves to the state at once, passing through DRAGGING as a drag would. */
    public void setPanelState(PanelState newState) {
        if (newState == state || newState == PanelState.DRAGGING) {
            return;
        }
        if (state != PanelState.DRAGGING) {
            change(PanelState.DRAGGING);
        }
        change(newState);
        requestLayout();
        invalidate();
    }

    private void change(PanelState newState) {
        PanelState previous = state;
        state = newState;
        View panel = getChildAt(1);
        for (PanelSlideListener listener : listeners) {
            if (newState != PanelState.DRAGGING) {
                listener.onPanelSlide(panel, newState == PanelState.COLLAPSED ? 0f : 1f);
            }
            listener.onPanelStateChanged(panel, previous, newState);
        }
    }

    private boolean collapsed() {
        return state == PanelState.COLLAPSED || state == PanelState.HIDDEN;
    }

    @Override
    public void onViewAdded(View child) {
        // A tap on the collapsed panel (outside its buttons) expands it.
        if (getChildCount() == 2) {
            child.setOnClickListener(v -> {
                if (state == PanelState.COLLAPSED) {
                    setPanelState(PanelState.EXPANDED);
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        View panel = getChildAt(1);
        int panelHeight = collapsed() ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED)
                : getChildMeasureSpec(heightMeasureSpec, 0, panel.getLayoutParams().height);
        panel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), panelHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        getChildAt(0).layout(0, 0, r - l, height);
        View panel = getChildAt(1);
        int top = state == PanelState.HIDDEN ? height : Math.max(0, height - panel.getMeasuredHeight());
        panel.layout(0, top, r - l, top + panel.getMeasuredHeight());
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == getChildAt(0) && !collapsed()) {
            canvas.drawColor(0x99000000); // the fade over the main content
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downOnPanel = downY >= getChildAt(1).getTop();
            return !downOnPanel && !collapsed();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && drag(event.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached by a tap on the faded content (intercepted) and by the rest of a drag.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !downOnPanel && !collapsed()
                && Math.abs(event.getY() - downY) <= touchSlop && fadeListener != null) {
            fadeListener.onClick(this);
        }
        return downOnPanel || !collapsed();
    }

    /** A drag up on the collapsed panel expands it, a drag down on the expanded panel collapses it. */
    private boolean drag(float y) {
        if (downOnPanel && state == PanelState.COLLAPSED && downY - y > touchSlop) {
            setPanelState(PanelState.EXPANDED);
            return true;
        }
        if (downOnPanel && state == PanelState.EXPANDED && y - downY > touchSlop) {
            setPanelState(PanelState.COLLAPSED);
            return true;
        }
        return false;
    }
}
