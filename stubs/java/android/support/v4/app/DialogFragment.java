// Stand-in for the support library's DialogFragment, under the shrunk names the app calls; it is
// the framework DialogFragment.
package android.support.v4.app;

import android.app.Activity;

public class DialogFragment extends android.app.DialogFragment {

    /** The activity. */
    public Activity l() {
        return getActivity();
    }

    /** A string resource. */
    public String a(int resId) {
        return getString(resId);
    }

    /** Show in the given manager under the tag. */
    public void a(FragmentManager manager, String tag) {
        show(manager.fm, tag);
    }
}
