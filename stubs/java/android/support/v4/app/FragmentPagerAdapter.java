// Stand-in for the support library's FragmentPagerAdapter;
// the pages are framework fragments added to the pager's container.
package android.support.v4.app;

import android.view.View;

public abstract class FragmentPagerAdapter {

    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    /** The page's fragment; the pager expects the same fragment for a position each time. */
    public abstract Fragment getItem(int position);

    public abstract int getCount();

    /** -1: unchanged. */
    public int getItemPosition(Object object) {
        return -1;
    }

    /** Adds every page's fragment to the container at once. */
    public void addPages(int containerId) {
        android.app.FragmentTransaction transaction = manager.fm.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            transaction.add(containerId, getItem(i));
        }
        transaction.commitNow();
    }

    /** Shows only the given page's view, and lets only that page take part in the options menu. */
    public void setPrimaryItem(int position) {
        for (int i = 0; i < getCount(); i++) {
            Fragment page = getItem(i);
            page.setMenuVisibility(i == position);
            if (page.getView() != null) {
                page.getView().setVisibility(i == position ? View.VISIBLE : View.GONE);
            }
        }
    }
}
