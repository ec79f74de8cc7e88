// Stand-in for the image loader's log, under the shrunk name the app calls; hands on to Universal
// Image Loader's L.
package com.c.a.c;

import com.nostra13.universalimageloader.utils.L;

public final class c {
    public static void a(Throwable e) {
        L.e(e);
    }
}
