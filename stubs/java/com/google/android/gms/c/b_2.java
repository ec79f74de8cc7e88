// Stand-in for the play services task, under the shrunk name the app calls: an already finished
// task whose completion listeners run on the main thread.
package com.google.android.gms.c;

import android.os.Handler;
import android.os.Looper;

public class b_2 {
    public interface OnComplete {
        void a(b_2 task);
    }

    private final boolean success;

    public b_2(boolean success) {
        this.success = success;
    }

    /** Add a completion listener. */
    public b_2 a(OnComplete listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        return this;
    }

    /** Is successful. */
    public boolean a() {
        return success;
    }
}
