// Stand-in for the image loader's configuration and its builder, under the shrunk names the app
// calls; hands on to Universal Image Loader's ImageLoaderConfiguration.
package com.c.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class e_2 {
    final ImageLoaderConfiguration a;

    e_2(ImageLoaderConfiguration config) {
        a = config;
    }

    public static class a_2 {
        private final ImageLoaderConfiguration.Builder builder;

        public a_2(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        public e_2 a() {
            return new e_2(builder.build());
        }
    }
}
