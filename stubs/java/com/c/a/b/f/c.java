// Stand-in for the image loader's simple (empty) loading listener, under the shrunk name the app
// calls.
package com.c.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public class c implements a_2 {
    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
    }
}
