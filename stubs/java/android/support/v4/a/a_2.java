// Stand-in for the support library's ContextCompat, under the shrunk name the app calls; hands on
// to the framework Context.
package android.support.v4.a;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {

    /** The drawable resource. */
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
