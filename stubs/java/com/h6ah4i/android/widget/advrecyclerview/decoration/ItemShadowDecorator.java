// Stand-in for the drag-and-drop library's ItemShadowDecorator: draws a nine-patch shadow around items.
package com.h6ah4i.android.widget.advrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemShadowDecorator extends RecyclerView.ItemDecoration {
    private final NinePatchDrawable shadow;
    private final Rect padding = new Rect();

    public ItemShadowDecorator(NinePatchDrawable shadow) {
        this.shadow = shadow;
        shadow.getPadding(padding);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (!shadowed(parent, v)) continue;
            shadow.setBounds(v.getLeft() - padding.left, v.getTop() - padding.top,
                    v.getRight() + padding.right, v.getBottom() + padding.bottom);
            // Only the rim around the item, which is already drawn.
            c.save();
            c.clipOutRect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            shadow.draw(c);
            c.restore();
        }
    }

    /** Which items get a shadow: all of them here; the drag manager's shadow takes the dragged one only. */
    protected boolean shadowed(RecyclerView parent, View child) {
        return true;
    }
}
