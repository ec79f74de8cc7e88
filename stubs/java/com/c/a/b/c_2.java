// Stand-in for the image loader's display options and their builder, under the shrunk names the
// app calls; hands on to Universal Image Loader's DisplayImageOptions.
package com.c.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
    final DisplayImageOptions a;

    c_2(DisplayImageOptions options) {
        a = options;
    }

    public static class a_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public a_2 a(int loadingImage) {
            builder.showImageOnLoading(loadingImage);
            return this;
        }

        public a_2 b(int emptyUriImage) {
            builder.showImageForEmptyUri(emptyUriImage);
            return this;
        }

        public a_2 c(int failureImage) {
            builder.showImageOnFail(failureImage);
            return this;
        }

        public a_2 a(boolean resetBeforeLoading) {
            builder.resetViewBeforeLoading(resetBeforeLoading);
            return this;
        }

        public a_2 b(boolean memoryCache) {
            builder.cacheInMemory(memoryCache);
            return this;
        }

        public a_2 c(boolean diskCache) {
            builder.cacheOnDisk(diskCache);
            return this;
        }

        public a_2 a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
