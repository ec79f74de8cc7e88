// Stand-in for the image loader's view scale type, under the shrunk name the app calls; hands on
// to Universal Image Loader's ViewScaleType.
package com.c.a.b.a;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public enum h {
    FIT_INSIDE, CROP;

    public static h a(ImageView view) {
        return valueOf(ViewScaleType.fromImageView(view).name());
    }
}
