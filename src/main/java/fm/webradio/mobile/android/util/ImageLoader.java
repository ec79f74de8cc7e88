package fm.webradio.mobile.android.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.c.a.b.c_2;
import com.c.a.b.d_2;

import fm.webradio.mobile.android.thailand.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows images through the image loading library. Bitmaps that finished loading are kept in a map
 * keyed by URI.
 */
public class ImageLoader {
    /**
     * Entries are only ever added. Each distinct URI keeps its bitmap for the life of the process.
     */
    private static final Map<String, Bitmap> cache = new HashMap<>();
    private static c_2 displayOptions = new c_2.a_2().a(R.drawable.img_headphone)
            .b(R.drawable.img_headphone)
            .c(R.drawable.img_headphone)
            .a(false)
            .b(true)
            .a();
    private static com.c.a.b.f.a_2 loadingListener = new com.c.a.b.f.c() {
        @Override
        public void a(String imageUri, View view, Bitmap loadedImage) {
            super.a(imageUri, view, loadedImage);

            // The bitmap is stored only after a completed load, so the next request for this URI
            // skips the loader.
            cache.put(imageUri, loadedImage);
        }
    };

    public static void displayImage(String uri, ImageView imageView) {
        // A hit sets the bitmap directly and fires no listener callbacks.
        if (cache.containsKey(uri)) { // Present in cache.
            imageView.setImageBitmap(cache.get(uri));
        }
        else {
            com.c.a.b.e.b_2 imageAware = new com.c.a.b.e.b_2(imageView, false);
            d_2.a().a(uri, imageAware, displayOptions, loadingListener);
        }
    }
}
