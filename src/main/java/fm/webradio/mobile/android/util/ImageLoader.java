/*
 * Puts an image from a URI into an ImageView, looking first in a static map of bitmaps and
 * otherwise using the Universal Image Loader singleton. That loader's completion listener adds
 * each loaded bitmap to the map. The headphone drawable is shown while loading, for an empty URI
 * and on failure.
 */
package fm.webradio.mobile.android.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import fm.webradio.mobile.android.thailand.R;

import java.util.HashMap;
import java.util.Map;

public class ImageLoader {
    /**
     * Entries are added per URI and never removed, so the map grows with each distinct image
     * loaded.
     */
    private static final Map<String, Bitmap> cache = new HashMap<>();
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_headphone)
            .showImageForEmptyUri(R.drawable.img_headphone)
            .showImageOnFail(R.drawable.img_headphone)
            .resetViewBeforeLoading(false)
            .cacheInMemory(true)
            .build();
    private static ImageLoadingListener loadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);

            // Runs only for a successful load, so a URI that failed is tried again on the next
            // call.
            cache.put(imageUri, loadedImage);
        }
    };

    public static void displayImage(String uri, ImageView imageView) {
        // A hit sets the bitmap at once, skipping the placeholder and the display options.
        if (cache.containsKey(uri)) { // Present in cache.
            imageView.setImageBitmap(cache.get(uri));
        }
        else {
            ImageViewAware imageAware = new ImageViewAware(imageView, false);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageAware, displayOptions, loadingListener);
        }
    }
}
