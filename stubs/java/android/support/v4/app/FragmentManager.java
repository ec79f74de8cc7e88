// Stand-in for the support library's FragmentManager; wraps the activity's
// framework FragmentManager.
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager fm;

    public FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    /** Finds a fragment by id. */
    public Fragment findFragmentById(int id) {
        return (Fragment) fm.findFragmentById(id);
    }
}
