/*
 * Shows the about screen inside the drawer layout, handing its layout and title to the drawer base
 * class through two overridden getters. Two text rows in the layout are wired in onCreate to rate
 * the app or send feedback through RadioUtils. The options menu adds a share item whose intent
 * also comes from RadioUtils.
 */
package fm.webradio.mobile.android.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import fm.webradio.mobile.android.thailand.R;
import fm.webradio.mobile.android.util.RadioUtils;

public class AboutActivity extends DrawerBaseActivity {
	
	/**
	 * Both row handlers give the virtual-key haptic tick before handing the work to RadioUtils.
	 */
	private void onRatingClicked(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		RadioUtils.rateApp(this);
	}

	private void onContactClicked(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		RadioUtils.sendFeedback(this);
	}

	/* (non-Javadoc)
	 * @see fm.webradio.mobile.android.activity.DrawerBaseActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}
	
	/* (non-Javadoc)
	 * @see fm.webradio.mobile.android.activity.DrawerBaseActivity#getTitleResId()
	 */
	@Override
	protected int getTitleResId() {
		return R.string.app_menu_about_title;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView)findViewById(R.id.appContact)).setOnClickListener(v -> onContactClicked(v));
		((TextView)findViewById(R.id.appRating)).setOnClickListener(v -> onRatingClicked(v));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.about, menu);
		
		// The share item's action provider receives a ready share intent, so tapping share needs
		// no handling in this class.
		ShareActionProvider mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_share));
		
		mShareActionProvider.setShareIntent(RadioUtils.createDefaultShareIntent(this));
		
		// Returning true lets the inflated menu be shown.
		return true;
	}
}
