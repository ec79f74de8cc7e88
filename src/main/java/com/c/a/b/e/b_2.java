package com.c.a.b.e;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.c.a.b.a.h;

import java.lang.reflect.Field;

/**
 * ImageView-backed subclass of d. When the base width or height is not positive, it falls back to
 * the ImageView's mMaxWidth or mMaxHeight.
 */
public class b_2 extends d {

   public b_2(ImageView view) {
      super(view);
   }

   public b_2(ImageView view, boolean checkSize) {
      super(view, checkSize);
   }

   // Reads a private int field of ImageView by reflection; values outside (0, MAX_VALUE) count as 0.
   private static int a(Object target, String fieldName) {
      try {
         Field field = ImageView.class.getDeclaredField(fieldName);
         field.setAccessible(true);
         int value = ((Integer)field.get(target)).intValue();
         if(value <= 0 || value >= Integer.MAX_VALUE) {
            value = 0;
         }

         return value;
      } catch (Exception e) {
         com.c.a.c.c.a(e);
         return 0;
      }
   }

   @Override
   public int a() {
      int size = super.a();
      int result = size;
      // A non-positive base width falls back to mMaxWidth. If this.a.get() no longer returns the
      // view, the non-positive base value is returned unchanged.
      if(size <= 0) {
         ImageView view = (ImageView)this.a.get();
         result = size;
         if(view != null) {
            result = a(view, "mMaxWidth");
         }
      }

      return result;
   }

   @Override
   protected void a(Bitmap bitmap, View view) {
      ((ImageView)view).setImageBitmap(bitmap);
   }

   @Override
   protected void a(Drawable drawable, View view) {
      ((ImageView)view).setImageDrawable(drawable);
      // An AnimationDrawable does not animate until start() is called, so it is started once it is
      // attached.
      if(drawable instanceof AnimationDrawable) {
         ((AnimationDrawable)drawable).start();
      }

   }

   @Override
   public int b() {
      int size = super.b();
      int result = size;
      // Same fallback as the width, using mMaxHeight.
      if(size <= 0) {
         ImageView view = (ImageView)this.a.get();
         result = size;
         if(view != null) {
            result = a(view, "mMaxHeight");
         }
      }

      return result;
   }

   @Override
   public h c() {
      ImageView view = (ImageView)this.a.get();
      return view != null?h.a(view):super.c();
   }

   @Override
   public View d() {
      // Returns the same object as g(), typed as a plain View.
      return this.g();
   }

   public ImageView g() {
      return (ImageView)super.d();
   }
}
