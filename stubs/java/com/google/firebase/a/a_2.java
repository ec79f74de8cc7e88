// Stand-in for the analytics SDK, under the shrunk name the app calls; there is no analytics
// server here, so events are written to the log.
package com.google.firebase.a;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 a(Context context) {
        return instance;
    }

    /** Log an event. */
    public void a(String name, Bundle params) {
        Log.i("Analytics", name + " " + params);
    }
}
