/*
 * Serves a fixed list of pages to a ViewPager; each page must be a Fragment, or the cast in
 * getItem throws ClassCastException.
 */
package fm.webradio.mobile.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class RadioPagerAdapter extends FragmentPagerAdapter {

    public interface Recyclable {
        void release();
    }

    private List<Recyclable> pages;

    public RadioPagerAdapter(FragmentManager fm, List<Recyclable> pages) {
        super(fm);
        this.pages = pages;
    }

    /**
     * The ViewPager calls this for each attached page on notifyDataSetChanged; each page is
     * released, and the base result then keeps it at its position.
     */
    @Override
    public int getItemPosition(Object object) {
        Recyclable r = (Recyclable) object;
        if (r != null) {
            r.release();
        }
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        Recyclable page = pages.get(position);
        return (Fragment) page;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

}
