// Stand-in for the image loader's view wrapper (base of b_2), under the shrunk name the app calls;
// hands on to Universal Image Loader's ViewAware, whose calls come back to this class's methods.
package com.c.a.b.e;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.c.a.b.a.h;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.lang.ref.Reference;

public abstract class d {
    protected Reference<View> a;
    private final Aware aware;

    public d(View view) {
        this(view, true);
    }

    public d(View view, boolean checkActualViewSize) {
        aware = new Aware(view, checkActualViewSize);
    }

    public int a() {
        return aware.baseWidth();
    }

    public int b() {
        return aware.baseHeight();
    }

    public h c() {
        return h.CROP;
    }

    public View d() {
        return a.get();
    }

    /** The ImageAware handed to Universal Image Loader. */
    public ImageAware e() {
        return aware;
    }

    protected abstract void a(Bitmap bitmap, View view);

    protected abstract void a(Drawable drawable, View view);

    private class Aware extends ViewAware {
        Aware(View view, boolean checkActualViewSize) {
            super(view, checkActualViewSize);
            a = viewRef;
        }

        int baseWidth() {
            return super.getWidth();
        }

        int baseHeight() {
            return super.getHeight();
        }

        @Override
        public int getWidth() {
            return a();
        }

        @Override
        public int getHeight() {
            return b();
        }

        @Override
        public ViewScaleType getScaleType() {
            return ViewScaleType.valueOf(c().name());
        }

        @Override
        public View getWrappedView() {
            return d();
        }

        @Override
        protected void setImageBitmapInto(Bitmap bitmap, View view) {
            a(bitmap, view);
        }

        @Override
        protected void setImageDrawableInto(Drawable drawable, View view) {
            a(drawable, view);
        }
    }
}
