/*
 * Shows the favorite stations in a grid whose column count comes from a preference, and lets the
 * user reorder them by long-press dragging. The list comes from the application object and is
 * wrapped in a ReorderableList for the draggable adapter; after each drop, every station is
 * renumbered by its new index. The hosting activity must implement FavoritesCallback, which is
 * told when a drag starts and ends and is handed to the adapter. release() reloads the list from
 * the application, and onDestroyView() undoes what onCreateView() set up.
 */
package fm.webradio.mobile.android.fragment;

import android.content.SharedPreferences;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import fm.webradio.mobile.android.MainApplication;
import fm.webradio.mobile.android.adapter.DraggableGridAdapter;
import fm.webradio.mobile.android.adapter.RadioPagerAdapter;
import fm.webradio.mobile.android.adapter.ReorderableList;
import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.thailand.R;

import java.util.List;

public class FavoritesFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, RadioPagerAdapter.Recyclable {
    private FavoritesCallback callback;

    private MenuItem searchMenuItem;
    private TextView emptyMessage;

    private RecyclerViewDragDropManager dragDropManager;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private DraggableGridAdapter adapter;
    private ReorderableList radioList;
    private int columns;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);

        // Whatever getActivity() returns must implement FavoritesCallback. Otherwise this cast throws
        // ClassCastException before any view is built.
        callback = (FavoritesCallback) getActivity();

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frg_radios_favorites, container, false);

        emptyMessage = (TextView) rootView.findViewById(R.id.message);

        SharedPreferences prefs   = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Unregistered in onDestroyView, so changes are heard only while the view exists.
        prefs.registerOnSharedPreferenceChangeListener(this);
        // The preference is stored as text. A missing value gives 3 columns, and text that is not
        // a whole number makes Integer.valueOf throw NumberFormatException.
        columns                   = Integer.valueOf(prefs.getString("settings_display_favorites_columns", String.valueOf(3)));

        recyclerView              = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        layoutManager             = new GridLayoutManager(getContext(), columns, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        dragDropManager            =  new RecyclerViewDragDropManager();

        // This is the shadow painted under the item being dragged; the cast requires the drawable
        // to be a nine-patch.
        dragDropManager.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3));

        // A drag starts only after an item is held for 750 ms; moving a finger alone does not
        // start one.
        dragDropManager.setInitiateOnMove(false);
        dragDropManager.setInitiateOnLongPress(true);
        dragDropManager.setLongPressTimeout(750);
        dragDropManager.setItemMoveMode(1);
        dragDropManager.setOnItemDragEventListener(new RecyclerViewDragDropManager.OnItemDragEventListener() {
            @Override
            public void onItemDragStarted(int position) {
                recyclerView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // The callback is the activity taken in onCreateView, so it learns of each drag
                // start; the end is reported in onItemDragFinished.
                callback.onDragStarted();
            }

            @Override
            public void onItemDragPositionChanged(int fromPosition, int toPosition) {

            }

            @Override
            public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
                recyclerView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                callback.onDragEnded();
                // Runs after every drop, whatever result says, so the stored positions follow the
                // list order.
                updatePositions();
            }

            @Override
            public void onItemDragMoveDistanceUpdated(int offsetX, int offsetY) {

            }
        });

        List<RadioStation> radios = ((MainApplication) getActivity().getApplication()).getFavoriteRadios();
        // The empty message is shown only when there are no favorites; release() repeats this
        // check after a reload.
        if (radios.isEmpty()) {
            emptyMessage.setVisibility(View.VISIBLE);
        }
        else {
            emptyMessage.setVisibility(View.GONE);
        }

        radioList     = new ReorderableList(radios);
        adapter       = new DraggableGridAdapter(callback, radioList);
        adapter.setDragMode(1);
        // The list is given the wrapper, not the plain adapter. Both references are kept so
        // onDestroyView() can release the wrapper separately.
        wrappedAdapter = dragDropManager.createWrappedAdapter(adapter);

        recyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter
        recyclerView.setItemAnimator(new DraggableItemAnimator());

        // Shadow decoration is only added before Lollipop
        if (!isLollipopOrLater()) {
            // Before Lollipop, item shadows are drawn by this decoration.
            recyclerView.addItemDecoration(new ItemShadowDecorator((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z1)));
        }

        // Attached after the wrapped adapter and the animator are set on the list.
        dragDropManager.attachRecyclerView(recyclerView);

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // searchMenuItem is set in onCreateOptionsMenu, which runs before this; the search action
        // is hidden and collapsed while favorites are shown.
        searchMenuItem.setVisible(false);
        MenuItemCompat.collapseActionView(searchMenuItem);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        searchMenuItem = menu.findItem(R.id.action_search);
    }

    @Override
    public void onDestroyView() {
        // Teardown goes from the drag manager to the list and then the wrapper. Each field is set
        // to null, so a second call skips it.
        if (dragDropManager != null) {
            dragDropManager.release();
            dragDropManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }

        adapter = null;
        layoutManager = null;
        // Matches the registration made in onCreateView.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroyView();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key.equals("settings_display_favorites_columns")) {
            int columns = Integer.valueOf(prefs.getString("settings_display_favorites_columns", String.valueOf(3)));

            // Only the field changes here; the grid's span count was taken from columns when the
            // GridLayoutManager was built in onCreateView.
            if (this.columns != columns) {
                this.columns = columns;
            }
        }
    }

    @Override
    public void release() {
        // Must be called between onCreateView and onDestroyView, since adapter and emptyMessage
        // have to be set. The adapter gets the current favorites and redraws every cell.
        List<RadioStation> radios = ((MainApplication) getActivity().getApplication()).getFavoriteRadios();
        adapter.setRadios(radios);
        adapter.notifyDataSetChanged();

        if (radios.isEmpty()) {
            emptyMessage.setVisibility(View.VISIBLE);
        }
        else {
            emptyMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // This dereferences dragDropManager, so it must run before onDestroyView() sets that field
        // to null.
        dragDropManager.cancelDrag();

        super.onPause();
    }

    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Writes each station's index as its position. For example, after the third of three stations
     * is dragged to the front, the old third gets 0, the old first 1 and the old second 2.
     */
    private void updatePositions() {
        List<ReorderableList.ListItem<RadioStation>> items = radioList.getItems();
        int count = items.size();

        for (int i = 0; i < count; i++) {
            items.get(i).getItem().setPosition(i);
        }
    }

    /**
     * The whole callback is passed to DraggableGridAdapter; this fragment itself calls only the
     * two drag methods.
     */
    public interface FavoritesCallback {
        void onFavoriteSelected(RadioStation radio);
        void onDragStarted();
        void onDragEnded();
    }
}
