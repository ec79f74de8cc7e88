package com.nostra13.universalimageloader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;

/**
 * ImageView-backed subclass of ViewAware. When the base width or height is not positive, it falls back to
 * the ImageView's mMaxWidth or mMaxHeight.
 */
public class ImageViewAware extends ViewAware {

   public ImageViewAware(ImageView view) {
      super(view);
   }

   public ImageViewAware(ImageView view, boolean checkSize) {
      super(view, checkSize);
   }

   // Reads a private int field of ImageView by reflection; values outside (0, MAX_VALUE) count as 0.
   private static int getImageViewFieldValue(Object target, String fieldName) {
      try {
         Field field = ImageView.class.getDeclaredField(fieldName);
         field.setAccessible(true);
         int value = ((Integer)field.get(target)).intValue();
         if(value <= 0 || value >= Integer.MAX_VALUE) {
            value = 0;
         }

         return value;
      } catch (Exception e) {
         L.e(e);
         return 0;
      }
   }

   @Override
   public int getWidth() {
      int size = super.getWidth();
      // A non-positive base width falls back to mMaxWidth. If viewRef.get() no longer returns the
      // view, the non-positive base value is returned unchanged.
      if(size <= 0) {
         ImageView view = (ImageView)this.viewRef.get();
         if(view != null) {
            size = getImageViewFieldValue(view, "mMaxWidth");
         }
      }

      return size;
   }

   @Override
   protected void setImageBitmapInto(Bitmap bitmap, View view) {
      ((ImageView)view).setImageBitmap(bitmap);
   }

   @Override
   protected void setImageDrawableInto(Drawable drawable, View view) {
      ((ImageView)view).setImageDrawable(drawable);
      // An AnimationDrawable does not animate until start() is called, so it is started once it is
      // attached.
      if(drawable instanceof AnimationDrawable) {
         ((AnimationDrawable)drawable).start();
      }

   }

   @Override
   public int getHeight() {
      int size = super.getHeight();
      // Same fallback as the width, using mMaxHeight.
      if(size <= 0) {
         ImageView view = (ImageView)this.viewRef.get();
         if(view != null) {
            size = getImageViewFieldValue(view, "mMaxHeight");
         }
      }

      return size;
   }

   @Override
   public ViewScaleType getScaleType() {
      ImageView view = (ImageView)this.viewRef.get();
      return view != null?ViewScaleType.fromImageView(view):super.getScaleType();
   }

   @Override
   public ImageView getWrappedView() {
      return (ImageView)super.getWrappedView();
   }
}
