/*
 * Shows every station held by MainApplication in a vertical RecyclerView that supports long-press
 * drag reordering, text filtering from the action bar SearchView, and swipe-to-refresh. The
 * hosting activity is the Callbacks listener. Selections and favorite toggles from
 * RadioListAdapter are passed straight to it. A refresh first stores the adapter's current list
 * order back into MainApplication and then calls onRadiosSaved. Swipe refresh is allowed only
 * while the list sits at its top and no drag is running, so the two gestures do not compete.
 */
package fm.webradio.mobile.android.fragment;

import android.app.Application;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import fm.webradio.mobile.android.MainApplication;
import fm.webradio.mobile.android.adapter.RadioListAdapter;
import fm.webradio.mobile.android.adapter.RadioPagerAdapter;
import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.scroll.PauseOnScrollListener;
import fm.webradio.mobile.android.thailand.R;
import fm.webradio.mobile.android.widget.DividerItemDecoration;

import java.util.List;

public class AllRadiosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        RadioPagerAdapter.Recyclable, RadioListAdapter.RadioActionListener {

    /**
     * Disabled for the whole of a drag, and whenever the first visible item is past index 0; the
     * drag listener and onScrolled both recompute this.
     */
    private SwipeRefreshLayout refreshLayout;

    private Callbacks listener;

    /**
     * Source of the list order read by updateRadioPositions and onRefresh, and of the filter
     * driven by the search field.
     */
    private RadioListAdapter adapter;

    /**
     * Assigned in onCreateOptionsMenu, which the framework runs before onPrepareOptionsMenu;
     * onPrepareOptionsMenu and onSearchFocusChanged both use it.
     */
    private MenuItem searchItem;

    private void onSearchFocusChanged(View view, boolean hasFocus) {
        // Collapsed only when the search field loses focus.
        if (!hasFocus) {
            MenuItemCompat.collapseActionView(searchItem);
        }
    }

    /**
     * Writes each station's index in the adapter's list into its position field, so the stations
     * carry the order left by a drag. Example: for a list D, A, B, C, D gets position 0 and A, B,
     * C get 1, 2, 3.
     */
    private void updateRadioPositions() {
        List<RadioStation> radios = adapter.getRadios();
        int n = radios.size();
        for (int i = 0; i < n; i++) {
            RadioStation radio = radios.get(i);
            radio.setPosition(i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment
        // at all.
        this.setHasOptionsMenu(true);
        // The object returned by getActivity() must implement Callbacks, or this cast throws
        // ClassCastException.
        listener = (Callbacks) getActivity();
        ViewGroup topView = (ViewGroup) inflater.inflate(R.layout.frg_radios_all, container, false);
        refreshLayout = (SwipeRefreshLayout) topView.findViewById(R.id.mainContainer);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(R.color.colorPrimaryDark,
                R.color.dark_gray);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,
                R.color.dark_gray);
        final RecyclerView recyclerView = (RecyclerView) topView
                .findViewById(R.id.all_radios_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        final RecyclerViewDragDropManager dragDropManager = new RecyclerViewDragDropManager();
        // Drags start only from a long press and never from a plain move, so ordinary scrolling
        // and the pull-down refresh gesture keep working.
        dragDropManager.setInitiateOnMove(false);
        dragDropManager.setInitiateOnLongPress(true);
        dragDropManager.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat
                .getDrawable(this.getContext(), R.drawable.material_shadow_z3));
        dragDropManager.setOnItemDragEventListener(new RecyclerViewDragDropManager.OnItemDragEventListener() {

            @Override
            public void onItemDragStarted(final int position) {
                recyclerView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // Refresh is off for the whole drag, so dragging an item down near the top cannot
                // start a refresh.
                refreshLayout.setEnabled(false);
            }

            @Override
            public void onItemDragPositionChanged(final int fromPosition, final int toPosition) {
            }

            @Override
            public void onItemDragFinished(final int fromPosition, final int toPosition,
                    final boolean result) {
                recyclerView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                final int firstPosition = layoutManager.findFirstVisibleItemPosition();
                // Re-enables refresh only when firstPosition <= 0 (this includes -1) and
                // dragDropManager.isDragging() is false.
                refreshLayout.setEnabled((firstPosition <= 0) && !dragDropManager.isDragging());
                // Runs after every drag end, including one that leaves the item where it started,
                // because fromPosition, toPosition and result are not checked.
                updateRadioPositions();
            }

            @Override
            public void onItemDragMoveDistanceUpdated(final int offsetX, final int offsetY) {
            }
        });
        // The cast requires the app's Application to be MainApplication; the same list is read
        // again in release and replaced in onRefresh.
        Application application = this.getActivity().getApplication();
        List<RadioStation> allRadios = ((MainApplication) application).getAllRadios();
        adapter = new RadioListAdapter(this.getActivity(), allRadios, this);
        // The RecyclerView gets the wrapper returned by dragDropManager.createWrappedAdapter(), not
        // the adapter itself. adapter keeps the direct reference.
        recyclerView.setAdapter(dragDropManager.createWrappedAdapter(adapter));
        dragDropManager.attachRecyclerView(recyclerView);
        RecyclerView.OnScrollListener delegate = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx,
                    final int dy) {
                final int firstPosition = layoutManager.findFirstVisibleItemPosition();
                // Same rule as at drag end, applied on every scroll step, so refresh becomes
                // available again once the list is back at its top.
                refreshLayout.setEnabled((firstPosition <= 0) && !dragDropManager.isDragging());
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        // pause() is called while dragging but not while settling. The delegate still gets every
        // callback.
        recyclerView.addOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, delegate));
        recyclerView.addItemDecoration(new DividerItemDecoration(this.getActivity(), LinearLayoutManager.VERTICAL));
        return topView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each time the menu is prepared, the search item is shown and any open search field is
        // closed.
        searchItem.setVisible(true);
        MenuItemCompat.collapseActionView(searchItem);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke, and the adapter's filter does the matching.
                // Returning false here and on submit leaves the SearchView's default handling in
                // place.
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        searchView.setOnFocusChangeListener((view, hasFocus) -> onSearchFocusChanged(view, hasFocus));
    }

    @Override
    public void onRadioSelected(RadioStation radio) {
        listener.onRadioSelected(radio);
    }

    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void release() {
        Application application = this.getActivity().getApplication();
        List<RadioStation> allRadios = ((MainApplication) application).getAllRadios();
        adapter.clearRadios();
        for (RadioStation radio : allRadios) {
            adapter.addRadio(radio);
        }
        adapter.getFilter().filter("");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRadioFavoriteToggled(RadioStation radio) {
        listener.onFavoritesChanged(radio);
    }

    public void startRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * A null radio is ignored and leaves the current selection unchanged.
     */
    public void setSelectedRadio(RadioStation radio) {
        if (radio != null) {
            adapter.setSelectedRadio(radio);
        }
    }

    @Override
    public void onRefresh() {
        // Saves the adapter's current list, including any drag reordering, before notifying the
        // listener. The spinner keeps running until stopRefreshing is called.
        Application application = this.getActivity().getApplication();
        ((MainApplication) application).setRadios(adapter.getRadios());
        listener.onRadiosSaved();
    }

    /**
     * Events this fragment passes to its host: onRadiosSaved follows a refresh, and the other two
     * relay adapter actions unchanged.
     */
    public interface Callbacks {
        void onRadiosSaved();

        void onRadioSelected(RadioStation radio);

        void onFavoritesChanged(RadioStation radio);
    }
}
