/*
 * Renders station rows for a ListView-style list from a plain station list. getView inflates
 * layoutRes once per row and caches the child views in a ViewHolder tag. It then fills in the
 * name, logo, error button and favourite toggle for the station at that position. The error button
 * shows a toast, and the favourite button calls RadioRepository to add or remove the station
 * before redrawing its own icon. hideFavorite is fixed at construction and removes the favourite
 * button from every row.
 */
package fm.webradio.mobile.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.repository.RadioRepository;
import fm.webradio.mobile.android.thailand.R;
import fm.webradio.mobile.android.util.ImageLoader;

import java.util.List;

public class RadioArrayAdapter extends ArrayAdapter<RadioStation> {

    private int layoutRes;
    private boolean hideFavorite;

    public RadioArrayAdapter(Context context, int textViewResourceId, int layoutRes, List<RadioStation> radios, boolean hideFavorite) {
        super(context, textViewResourceId, layoutRes, radios);
        this.layoutRes = layoutRes;
        this.hideFavorite = hideFavorite;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadioStation radio = getItem(position);

        View rowView = convertView;
        ViewHolder viewHolder;

        // A new row is inflated only when no recycled view is offered; its holder is stored as the
        // tag, so later binds skip findViewById.
        if(rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(layoutRes, null);

            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) rowView.findViewById(R.id.name);
            viewHolder.logo = (ImageView) rowView.findViewById(R.id.logo);
            viewHolder.error = (ImageButton) rowView.findViewById(R.id.error);
            // The error listener is bound once per inflated row, because it does not depend on the
            // station.
            viewHolder.error.setOnClickListener(v -> showUnavailable(v));
            viewHolder.favorite = (ImageButton) rowView.findViewById(R.id.favorite);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        viewHolder.name.setText(radio.getName());
        // Only a state of exactly 2 shows the error button. Every other value hides it, which
        // also resets recycled rows.
        if(2 == radio.getState()) {
            viewHolder.error.setVisibility(View.VISIBLE);

        } else {
            viewHolder.error.setVisibility(View.GONE);
        }
        ImageLoader.displayImage(radio.getLogoUrl(), viewHolder.logo);

        if (hideFavorite) {
            viewHolder.favorite.setVisibility(View.GONE);
        } else {
            viewHolder.favorite.setImageResource(radio.isFavorite() ? R.drawable.img_btn_favorite_on : R.drawable.img_btn_favorite_off);
            // Re-set on each bind so the click acts on this position's station, not the one the
            // recycled row showed before.
            viewHolder.favorite.setOnClickListener(v -> toggleFavorite(radio, v));
        }

        return rowView;
    }

    private void showUnavailable(View unused) {
        CharSequence text = getContext().getString(R.string.app_radio_unavailable);
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(this.getContext(), text, duration);
        toast.show();
    }

    /**
     * The icon is picked from radio.isFavorite() read after the repository call, so it shows
     * whatever state that call left on the station.
     */
    private void toggleFavorite(RadioStation radio, View view) {
        ImageView v = (ImageView) view;
        if (radio.isFavorite()) {
            RadioRepository.INSTANCE.removeFavorite(getContext(), radio);
        } else {
            RadioRepository.INSTANCE.addFavorite(getContext(), radio);
        }
        v.setImageResource(radio.isFavorite() ? R.drawable.img_btn_favorite_on : R.drawable.img_btn_favorite_off);
    }

    private class ViewHolder {
        public TextView name;
        public ImageView logo;
        public ImageButton error;
        public ImageButton favorite;
    }

}
