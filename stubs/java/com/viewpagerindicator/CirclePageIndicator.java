// Stand-in for the page indicator library's CirclePageIndicator: a dot per page of the pager
// stand-in, the current one filled; a tap selects that page. Built on framework views.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The dot colours and the 4 dp radius are fixed here, and the XML attributes are ignored; the
 * library reads fill colour, radius and similar settings from XML and setters. The filled dot also
 * jumps to the new page here, rather than sliding along with the scroll.
 */
public class CirclePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 4 * getResources().getDisplayMetrics().density;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        invalidate();
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item, true);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int count() {
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /** x of the centre of the first dot; dots are 4 radii apart and centred. */
    private float firstX() {
        return getWidth() / 2f - (count() - 1) * 2 * radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (4 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        for (int i = 0; i < count(); i++) {
            boolean current = i == pager.getCurrentItem();
            paint.setColor(current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(firstX() + i * 4 * radius, y, current ? radius * 1.25f : radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && count() > 0) {
            int page = Math.round((event.getX() - firstX()) / (4 * radius));
            pager.setCurrentItem(Math.max(0, Math.min(count() - 1, page)), true);
            invalidate();
        }
        return count() > 0;
    }
}
