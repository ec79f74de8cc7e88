// Stand-in for the image loader's main class, under the shrunk name the app calls; hands on to
// Universal Image Loader's ImageLoader.
package com.c.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class d_2 {
    private static final d_2 instance = new d_2();
    private final ImageLoader loader = ImageLoader.getInstance();

    public static d_2 a() {
        return instance;
    }

    public void a(e_2 config) {
        loader.init(config.a);
    }

    public void a(String uri, ImageView view, c_2 options) {
        loader.displayImage(uri, view, options.a);
    }

    public void a(String uri, com.c.a.b.e.b_2 aware, c_2 options, com.c.a.b.f.a_2 listener) {
        loader.displayImage(uri, aware.e(), options.a, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap image) {
                listener.a(imageUri, view, image);
            }
        });
    }

    public void b() {
        loader.pause();
    }

    public void c() {
        loader.resume();
    }
}
