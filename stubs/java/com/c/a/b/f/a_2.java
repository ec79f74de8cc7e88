// Stand-in for the image loader's loading listener, under the shrunk name the app calls; d_2 adapts
// it to Universal Image Loader's ImageLoadingListener.
package com.c.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public interface a_2 {
    /** Loading is complete. */
    void a(String imageUri, View view, Bitmap loadedImage);
}
