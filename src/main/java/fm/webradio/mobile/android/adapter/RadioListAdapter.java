/*
 * Serves the station list to a RecyclerView with drag reordering and name search. Rows are bound
 * from `radios`. A row tap goes to the listener, the favorite button goes to RadioRepository and
 * then the listener, and the error button shows a toast. RadioFilter searches the snapshot and
 * publishes a new list into `radios`, while onMoveItem, addRadio and clearRadios change `radios`
 * in place. selectedPosition indexes `radios` and stays on the same station across moves and
 * filtering. Row ids are station numbers, with stable ids turned on.
 */
package fm.webradio.mobile.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.repository.RadioRepository;
import fm.webradio.mobile.android.thailand.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the station list. `radios` is the list on screen. `unfilteredRadios` is the
 * snapshot that every query searches.
 */
public class RadioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DraggableItemAdapter, Filterable {

	/**
	 * The owner is told about a row tap, and about a favorite change after the repository has been
	 * updated.
	 */
	public interface RadioActionListener {
		void onRadioSelected(RadioStation station);
		void onRadioFavoriteToggled(RadioStation station);
	}

	/**
	 * Keeps the row's views, found once in the inflated row; the draggable base class lets the
	 * drag library track the row.
	 */
	static class RadioViewHolder extends AbstractDraggableItemViewHolder {
		protected View rootView;
		protected TextView nameView;
		protected ImageView logoView;
		protected ImageButton errorButton;
		protected ImageButton favoriteButton;
		
		public RadioViewHolder(View v) {
			super(v);
			rootView = v;
			nameView = (TextView)v.findViewById(R.id.name);
			logoView = (ImageView)v.findViewById(R.id.logo);
			errorButton = (ImageButton)v.findViewById(R.id.error);
			favoriteButton = (ImageButton)v.findViewById(R.id.favorite);
		}
	}
	
	/**
	 * As an android Filter, performFiltering runs on a worker thread and publishResults runs on
	 * the UI thread.
	 */
	class RadioFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {           
			FilterResults results = new FilterResults();
			ArrayList<RadioStation> filterResults = new ArrayList<RadioStation>();
			
			// After clearRadios drops the snapshot, a new one is copied from the list shown now.
			if (unfilteredRadios == null) {
				unfilteredRadios = new ArrayList<RadioStation>(radios);
			}
			
			// A null or empty query hands back the snapshot list object itself, not a copy. Once
			// that is published, `radios` and `unfilteredRadios` are the same list, so later moves,
			// adds and clears also change the snapshot.
			if (constraint != null && constraint.length() != 0) {
				// Both the query and each name are lower-cased with the default locale, and
				// matching is by substring: "Rock" matches "Classic ROCK FM".
				Locale locale = Locale.getDefault();
				constraint = constraint.toString().toLowerCase(locale);
				
				for (int i = 0; i < unfilteredRadios.size(); i++) {
					RadioStation radio = unfilteredRadios.get(i);
					
					if (radio.getName().toLowerCase(locale).contains(constraint.toString())) {
						filterResults.add(radio);
					}
				}
				
				results.count = filterResults.size();
				results.values = filterResults;
			} else {
				results.count = unfilteredRadios.size();
				results.values = unfilteredRadios;
			}
			
			return results;
		}
		
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The shown list is replaced by whichever list the filtering step produced. The
			// selection follows its station there, or is cleared when the station is left out.
			RadioStation selected = selectedPosition != -1 && selectedPosition < radios.size() ? radios.get(selectedPosition) : null;
			// Both lists that performFiltering can return are ArrayLists, so the cast holds.
			radios = (ArrayList<RadioStation>) results.values;
			// indexOf gives -1 for a station that was left out, the same value that means no
			// selection.
			selectedPosition = radios.indexOf(selected);
			notifyDataSetChanged();
		}
	}
	
	private final Context context;
	private final LayoutInflater inflater;
	private final DisplayImageOptions imageOptions;
	private final RadioFilter filter;
	
	private List<RadioStation> radios;
	private List<RadioStation> unfilteredRadios;
	/**
	 * Index into `radios` of the highlighted row; -1 means none.
	 */
	private int selectedPosition = -1;
	private RadioActionListener listener;

	public RadioListAdapter(Context context, List<RadioStation> radios, RadioActionListener listener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The caller's list itself becomes the shown list, so moves, adds and clears change it
		// until a filter result replaces it.
		this.radios = radios;
		// The snapshot is copied at construction and taken again after clearRadios. Stations added
		// through addRadio otherwise reach only `radios`.
		this.unfilteredRadios = new ArrayList<RadioStation>(this.radios);
		this.listener = listener;
		
		this.imageOptions = new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.drawable.img_headphone)
	        .showImageForEmptyUri(R.drawable.img_headphone)
	        .showImageOnFail(R.drawable.img_headphone)
	        .resetViewBeforeLoading(true)
	        .cacheInMemory(true)
	        .cacheOnDisk(true)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .build();
		
		this.filter = new RadioFilter();
		
		// Stable ids let RecyclerView match rows by getItemId across notifyDataSetChanged.
		setHasStableIds(true);
	}
	
	private void showUnavailableMessage(View v) {
		Toast.makeText(context, context.getString(R.string.app_radio_unavailable), Toast.LENGTH_LONG).show();
	}

	/**
	 * Only the listener is told; the highlight changes through setSelectedRadio.
	 */
	private void selectRadio(RadioStation station, View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		listener.onRadioSelected(station);
	}

	/**
	 * The icon is read from station.isFavorite() after the repository call, so it shows whatever
	 * state the repository leaves.
	 */
	private void toggleFavorite(RadioStation station, View v) {
		if (station.isFavorite()) {
			RadioRepository.INSTANCE.removeFavorite(context, station);
		} else {
			RadioRepository.INSTANCE.addFavorite(context, station);
		}
		
		((ImageView) v).setImageResource(station.isFavorite() ? R.drawable.img_btn_favorite_on : R.drawable.img_btn_favorite_off);
		
		listener.onRadioFavoriteToggled(station);
	}

	@Override
	public int getItemCount() {
		return radios.size();
	}
	
	@Override
	public long getItemId(int position) {
		// The row id comes from the station number, so two stations with equal numbers share an id.
		return radios.get(position).getNumber();
	}
	
	public RadioViewHolder createViewHolder(ViewGroup parent, int viewType) {
		// The parent is passed so the row root's layout params apply; attachToRoot is false
		// because RecyclerView attaches rows itself.
		final View view = inflater.inflate(R.layout.a_radio_list_item, parent, false);
		return new RadioViewHolder(view);
	}
	

	@Override
	public void onMoveItem(int fromPosition, int toPosition) {
		RadioStation selected = null;

		if (selectedPosition != -1) {
			selected = radios.get(selectedPosition);
		}
		
		RadioStation station = radios.remove(fromPosition);
		radios.add(toPosition, station);
		notifyItemMoved(fromPosition, toPosition);
		
		if (selected != null) {
			int newSelectedIndex = radios.indexOf(selected);
			notifyItemChanged(selectedPosition);
			selectedPosition = newSelectedIndex;
			notifyItemChanged(selectedPosition);
		}
	}
	
	public ItemDraggableRange getDraggableRange(RadioViewHolder holder, int position) {
		return null;
	}

	/* (non-Javadoc)
	 * @see DraggableItemAdapter#onItemDragStarted(int)
	 */
	@Override
	public void onItemDragStarted(int position) {
	}

	@Override
	public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
	}
	
	/* (non-Javadoc)
	 * @see DraggableItemAdapter#onCheckCanDrop(int, int)
	 */
	@Override
	public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
		// A drop is accepted at any position.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// onCreateViewHolder makes only RadioViewHolder instances, so the cast holds.
		bindRadio((RadioViewHolder) holder, position);
	}

	/* (non-Javadoc)
	 * @see DraggableItemAdapter#onCheckCanStartDrag(android.support.v7.widget.RecyclerView.ViewHolder, int, int, int)
	 */
	@Override
	public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int x, int y) {
		return canStartDrag((RadioViewHolder) holder, position, x, y);
	}

	/* (non-Javadoc)
	 * @see DraggableItemAdapter#onGetItemDraggableRange(android.support.v7.widget.RecyclerView.ViewHolder, int)
	 */
	@Override
	public ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
		return getDraggableRange((RadioViewHolder) holder, position);
	}

	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createViewHolder(parent, viewType);
	}

	public void bindRadio(RadioViewHolder holder, int position) {
		// Listeners are set again on each bind because a holder is reused for other stations, and
		// each lambda keeps the station bound at this position.
		final RadioStation item = radios.get(position);
		
		holder.nameView.setText(item.getName());
		
		// a value of 2 marks the station as unavailable
		if (2 == item.getState()) {
			holder.errorButton.setVisibility(View.VISIBLE);
		} else {
			holder.errorButton.setVisibility(View.GONE);
		}
		
		ImageLoader.getInstance().displayImage(item.getLogoUrl(), holder.logoView, imageOptions);
		
		holder.errorButton.setOnClickListener(v -> showUnavailableMessage(v));
		holder.favoriteButton.setImageResource(item.isFavorite() ? R.drawable.img_btn_favorite_on : R.drawable.img_btn_favorite_off);
		holder.favoriteButton.setOnClickListener(v -> toggleFavorite(item, v));
		holder.rootView.setOnClickListener(v -> selectRadio(item, v));
		
		// The highlight is chosen by position, so it relies on selectedPosition being kept up to
		// date.
		holder.rootView.setSelected(selectedPosition == position);
	}
	
	public boolean canStartDrag(RadioViewHolder holder, int position, int x, int y) {
		// A drag may start from any point of any row.
		return true;
	}

	/**
	 * Empties the shown list; the next query takes a new snapshot of the list as refilled.
	 */
	public void clearRadios() {
		radios.clear();
		unfilteredRadios = null;
	}

	public List<RadioStation> getRadios() {
		// This is the live list, not a copy; changes a caller makes to it change the adapter's
		// rows.
		return radios;
	}

	public void addRadio(RadioStation radio) {
		// Adds to the end of the shown list; this method sends no change notice to the
		// RecyclerView.
		radios.add(radio);
	}

	public void setSelectedRadio(RadioStation radio) {
		// Both the old and the new rows are refreshed. A station not in the list gives -1, which
		// clears the selection.
		int newSelectedIndex = radios.indexOf(radio);
		notifyItemChanged(selectedPosition);
		selectedPosition = newSelectedIndex;
		notifyItemChanged(selectedPosition);
	}

	@Override
	public Filter getFilter() {
		// Every call returns the same filter instance.
		return filter;
	}
}
