/*
 * Fills list rows for recordings, one row per item, reusing rows through a holder kept in each
 * view's tag. Each row shows the recording's file path, its start time in the display date format,
 * its length as end minus start, and the station logo. The logo is loaded with Universal Image
 * Loader, with a headphone placeholder while loading and for empty or failed images.
 */
package fm.webradio.mobile.android.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import fm.webradio.mobile.android.model.Recording;
import fm.webradio.mobile.android.thailand.R;
import fm.webradio.mobile.android.util.DateFormats;
import fm.webradio.mobile.android.util.RadioUtils;

import java.util.List;

public class ProgramAdapter extends ArrayAdapter<Recording> {

	/**
	 * Built once per adapter and shared by all rows. Each row is reset before loading so a reused
	 * row does not keep the previous logo, and RGB_565 uses two bytes per pixel instead of four.
	 */
	private final DisplayImageOptions imageOptions;
	private int layoutResId;

	public ProgramAdapter(Activity activity, int resource, int layoutResId, List<Recording> items) {
		super(activity, resource, layoutResId, items);
		
		this.layoutResId = layoutResId;
		this.imageOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.img_headphone)
        .showImageForEmptyUri(R.drawable.img_headphone)
        .showImageOnFail(R.drawable.img_headphone)
        .resetViewBeforeLoading(true)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
	}
	
	private class ProgramViewHolder {
		public TextView titleView;
		public TextView startTimeView;
		public TextView durationView;
		public ImageView logoView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Recording data = getItem(position);
		ProgramViewHolder holder;

		// A new row is inflated and its four views are looked up once; a reused row gets them back
		// from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);

			holder = new ProgramViewHolder();

			holder.titleView = (TextView) convertView.findViewById(R.id.name);
			holder.startTimeView = (TextView)convertView.findViewById(R.id.start_time);
			holder.durationView = (TextView)convertView.findViewById(R.id.duration);
			holder.logoView = (ImageView) convertView.findViewById(R.id.logo);

			convertView.setTag(holder);
		} else {
			holder = (ProgramViewHolder) convertView.getTag();
		}
		
		// For example, a start at 10:00 and an end at 10:45 give 2,700,000 ms, which
		// formatDuration turns into the text shown.
		long durationInMillis = data.getEndTime().getTime() - data.getStartTime().getTime();  
		String duration = RadioUtils.formatDuration(durationInMillis);
		
		// The title line shows the file name of the recording.
		holder.titleView.setText(data.getFilePath());
		holder.startTimeView.setText(DateFormats.displayDateFormat.format(data.getStartTime()));
		holder.durationView.setText(duration);
		
		// Recordings without a station skip the logo request and show the placeholder.
		if (data.getStation() != null) {
			ImageLoader.getInstance().displayImage(data.getStation().getLogoUrl(), holder.logoView, imageOptions);
		} else {
			// The placeholder is set directly, because a reused row could still show another
			// station's logo.
			holder.logoView.setImageResource(R.drawable.img_headphone);
		}

		return convertView;
	}
}
