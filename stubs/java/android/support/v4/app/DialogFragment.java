// Stand-in for the support library's DialogFragment; it is the framework DialogFragment.
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {

    /** Show in the given manager under the tag. */
    public void show(FragmentManager manager, String tag) {
        show(manager.fm, tag);
    }
}
