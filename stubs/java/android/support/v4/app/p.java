// Stand-in for the support library's FragmentPagerAdapter, under the shrunk names the app calls;
// the pages are framework fragments added to the pager's container.
package android.support.v4.app;

import android.view.View;

public abstract class p {

    private final FragmentManager manager;

    public p(FragmentManager manager) {
        this.manager = manager;
    }

    /** The page's fragment; the pager expects the same fragment for a position each time. */
    public abstract Fragment a(int position);

    /** The page count. */
    public abstract int b();

    /** The item position: -1, unchanged. */
    public int a(Object object) {
        return -1;
    }

    public Fragment getItem(int position) {
        return a(position);
    }

    /** Adds every page's fragment to the container at once. */
    public void addPages(int containerId) {
        android.app.FragmentTransaction transaction = manager.fm.beginTransaction();
        for (int i = 0; i < b(); i++) {
            transaction.add(containerId, a(i));
        }
        transaction.commitNow();
    }

    /** Shows only the given page's view, and lets only that page take part in the options menu. */
    public void setPrimaryItem(int position) {
        for (int i = 0; i < b(); i++) {
            Fragment page = a(i);
            page.setMenuVisibility(i == position);
            if (page.getView() != null) {
                page.getView().setVisibility(i == position ? View.VISIBLE : View.GONE);
            }
        }
    }
}
