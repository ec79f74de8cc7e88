// Stand-in for the support library's Fragment, under the shrunk names the app calls; it is the
// framework Fragment, whose lifecycle calls reach the shrunk methods the app overrides.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

public class Fragment extends android.app.Fragment {

    public static Fragment instantiate(Context context, String className) {
        return (Fragment) android.app.Fragment.instantiate(context, className);
    }

    /** The activity. */
    public Activity l() {
        return getActivity();
    }

    /** The context. */
    public Context j() {
        return getContext();
    }

    /** A string resource. */
    public String a(int resId) {
        return getString(resId);
    }

    /** Has options menu. */
    public void d(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** Create. */
    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** Prepare options menu. */
    public void a(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /** Destroy. */
    public void f() {
        super.onDestroy();
    }

    /** Destroy view. */
    public void g() {
        super.onDestroyView();
    }

    /** Pause. */
    public void v() {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        a(menu);
    }

    @Override
    public void onDestroy() {
        f();
    }

    @Override
    public void onDestroyView() {
        g();
    }

    @Override
    public void onPause() {
        v();
    }
}
