/*
 * Binds a ReorderableList of stations to a drag-and-drop RecyclerView grid. Each cell shows the
 * station name and a logo loaded through ImageLoader. A tap gives haptic feedback, then passes the
 * station to the FavoritesCallback. While a drag runs, onMoveItem edits the shared ReorderableList
 * and then notifies the RecyclerView, so list order and display stay in step. dragMode chooses
 * whether a move shifts the items in between or swaps the two ends, and setRadios refills the same
 * list object from a plain station list.
 */
package fm.webradio.mobile.android.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import fm.webradio.mobile.android.fragment.FavoritesFragment;
import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.thailand.R;

import java.util.List;

/**
 * Grid of favorite stations. Tapping an item reports it through the callback, which plays it,
 * and dragging reorders it.
 */
public class DraggableGridAdapter extends RecyclerView.Adapter<DraggableGridAdapter.GridItemHolder>
        implements DraggableItemAdapter<DraggableGridAdapter.GridItemHolder> {

    public static class GridItemHolder extends AbstractDraggableItemViewHolder {
        public FrameLayout container;
        public TextView name;
        public ImageView logo;

        public GridItemHolder(View view) {
            super(view);

            container = (FrameLayout) view.findViewById(R.id.container);
            name = (TextView) view.findViewById(R.id.name);
            logo = (ImageView) view.findViewById(R.id.logo);

        }
    }

    /**
     * Shared by every bind, with one placeholder for loading, empty and failed URLs. Resetting the
     * view first keeps a recycled cell from showing the previous station's logo while loading, and
     * RGB_565 halves the memory per pixel compared with ARGB_8888 but drops alpha.
     */
    private final DisplayImageOptions displayOptions;
    /**
     * Kept by reference, so the caller and this adapter see the same order.
     */
    private ReorderableList items;
    /**
     * A value of 0 selects move semantics in onMoveItem; any other value selects swap.
     */
    private int dragMode = 0;

    private FavoritesFragment.FavoritesCallback callback;

    public DraggableGridAdapter(FavoritesFragment.FavoritesCallback callback, ReorderableList items) {
        this.callback = callback;
        this.items = items;

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_headphone)
                .showImageForEmptyUri(R.drawable.img_headphone)
                .showImageOnFail(R.drawable.img_headphone)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Item ids come from station ids, which lets RecyclerView keep a cell tied to the same
        // station across moves; this relies on the ids being unique in the list.
        setHasStableIds(true);
    }

    private void onItemClick(ReorderableList.ListItem<RadioStation> item, View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        RadioStation radio = item.getItem();
        // The list itself is left untouched here.
        callback.onFavoriteSelected(radio);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public GridItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.a_radio_grid_item, parent, false);
        return new GridItemHolder(view);
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {

    }

    @Override
    public void onBindViewHolder(GridItemHolder holder, int position) {
        // set text and logo
        final ReorderableList.ListItem<RadioStation> item = items.get(position);
        holder.name.setText(item.getItem().getName());
        ImageLoader.getInstance().displayImage(item.getItem().getLogoUrl(), holder.logo, displayOptions);

        final int dragState = holder.getDragStateFlags();

        // drag state flags are read but have no effect
        if ((dragState & 0x80000000) != 0) {
            int dragging = dragState & 2;
        }

        // Set on every bind so the lambda captures the station this holder now shows, not the one
        // it held before recycling.
        holder.container.setOnClickListener(v -> onItemClick(item, v));
    }

    /**
     * Rebuilds the entries inside the same ReorderableList in the given order, each with view type
     * 0 and its station id.
     */
    public void setRadios(List<RadioStation> allRadios) {
        items.clear();
        for (RadioStation radio : allRadios) {
            int id = radio.getId();
            ReorderableList.ListItem<RadioStation> item = new ReorderableList.ListItem<>(id, 0, radio, 524416);
            items.getItems().add(item);
        }
    }

    /**
     * A drag may start from any touch point in any cell.
     */
    @Override
    public boolean onCheckCanStartDrag(GridItemHolder holder, int position, int x, int y) {
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(GridItemHolder holder, int position) {
        return null;
    }

    /**
     * Both branches edit the list before notifying, so RecyclerView reads the new order. For
     * A,B,C,D moving 0 to 2, move gives B,C,A,D with a single move animation. Swap gives C,B,A,D
     * and rebinds everything, because two cells changed place.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        Log.d("== DraggableGridAdapter", "onMoveItem(fromPos = " + fromPosition + ", toPos = " + toPosition + ")");

        if (fromPosition == toPosition) {
            return;
        }

        if (dragMode == 0) {
            items.move(fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        } else {
            items.swap(fromPosition, toPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public boolean onCheckCanDrop(int fromPosition, int toPosition) {
        return true;
    }

    public void setDragMode(int dragMode) {
        this.dragMode = dragMode;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

}
