/*
 * Holds station entries in an editable order for the drag grid, wrapping each station with its id
 * and a view type. Callers change the order through move and swap, or directly through the live
 * list returned by getItems.
 */
package fm.webradio.mobile.android.adapter;

import fm.webradio.mobile.android.model.RadioStation;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ReorderableList {

    public static final class ListItem<T> {
        /**
         * Stable ID of the item, taken from the radio station's id.
         */
        private final int id;

        private final int viewType;

        private final T item;

        ListItem(int id, int viewType, T item, int flags) {
            this.id = id;
            this.viewType = viewType;
            this.item = item;
        }

        public int getViewType() {
            return viewType;
        }

        public int getId() {
            return id;
        }

        public T getItem() {
            return item;
        }
    }

    private List<ListItem<RadioStation>> entries;
    private int lastIndex = -1;

    public ReorderableList(List<RadioStation> radios) {
        this.entries = new LinkedList<ListItem<RadioStation>>();
        for (RadioStation station : radios) {
            int id = station.getId();
            this.entries.add(new ListItem<>(id, 0, station, 524416));
        }
    }

    public int size() {
        return this.entries.size();
    }

    /**
     * Checks the range itself, so a bad position fails with the position in the message.
     */
    public ListItem<RadioStation> get(int position) {
        if (position < 0 || position >= size()) {
            throw new IndexOutOfBoundsException("index = " + position);
        }

        return this.entries.get(position);
    }

    /**
     * The target index counts positions after removal: on A,B,C,D, move(3,0) takes D out and
     * inserts it first, giving D,A,B,C.
     */
    public void move(int from, int to) {
        if (from == to) {
            return;
        }

        final ListItem<RadioStation> item = this.entries.remove(from);

        this.entries.add(to, item);
        this.lastIndex = -1;
    }

    public void clear() {
        this.entries.clear();
        this.lastIndex = -1;
    }

    /**
     * Exchanges only the two entries and leaves the rest in place.
     */
    public void swap(int from, int to) {
        if (from == to) {
            return;
        }

        Collections.swap(this.entries, to, from);

        this.lastIndex = -1;
    }

    /**
     * Returns the backing list itself, so additions made by the caller change this list.
     */
    public List<ListItem<RadioStation>> getItems() {
        return entries;
    }

}
