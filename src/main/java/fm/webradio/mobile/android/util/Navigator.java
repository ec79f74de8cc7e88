/*
 * Starts activities with FLAG_ACTIVITY_CLEAR_TOP, so when the target is already in the task, the
 * activities above it are closed.
 */
package fm.webradio.mobile.android.util;

import android.content.Context;
import android.content.Intent;

import fm.webradio.mobile.android.activity.RadioActivity;

public class Navigator {

    public static void openRadioPage(Context context, int page) {
        Intent intent = new Intent(context, RadioActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The page number travels as an int extra under the key "page".
        intent.putExtra("page", page);

        context.startActivity(intent);
    }

    public static void openActivity(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }
}
