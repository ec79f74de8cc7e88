/*
 * Builds the shared screen frame for the app's activities: a toolbar, a navigation drawer, a
 * content area and a banner ad. Subclasses supply the layout placed in the content area and the
 * title through the two abstract getters, which onCreate calls. Drawer item picks open the
 * matching screen through Navigator and then close the drawer. The pause, resume and destroy
 * callbacks pass the activity's lifecycle on to the banner ad created in onCreate.
 */
package fm.webradio.mobile.android.activity;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import fm.webradio.mobile.android.util.AdLogListener;
import fm.webradio.mobile.android.util.Navigator;
import fm.webradio.mobile.android.util.RadioUtils;
import fm.webradio.mobile.android.thailand.R;

public abstract class DrawerBaseActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawerLayout;
    private FrameLayout contentFrame;
    private AdView adView;

    /**
     * Two of the items reuse one radio page, where 0 and 1 pick the page shown. Any other item id
     * opens nothing, but the drawer is still closed. Returning true marks the item as handled for
     * the NavigationView.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        Log.i("== RadioActivity ->", "=== onNavigationItemSelected() => " + toString());

        Class activityClass;
        final int menuItemId = item.getItemId();
        if (menuItemId == R.id.drawerRadiosAll) {
            Navigator.openRadioPage(this, 0);
        } else if (menuItemId == R.id.drawerRadiosFavorites) {
            Navigator.openRadioPage(this, 1);
        } else if (menuItemId == R.id.drawerRecords) {
            activityClass = RecordsActivity.class;
            Navigator.openActivity(this, activityClass);
        } else if (menuItemId == R.id.drawerAlarm) {
            activityClass = AlarmActivity.class;
            Navigator.openActivity(this, activityClass);
        } else if (menuItemId == R.id.drawerTimer) {
            activityClass = SleepTimerActivity.class;
            Navigator.openActivity(this, activityClass);
        }

        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }

        return true;
    }

    /**
     * Layout resource that onCreate inflates into the content frame.
     */
    protected abstract int getLayoutId();

    /**
     * String resource that onCreate passes to setTitle.
     */
    protected abstract int getTitleResId();

    /**
     * Each subclass screen sets the same base layout and then adds its own layout inside it. A
     * subclass that overrides this must call super first, because the views it looks up only exist
     * once the subclass layout has been inflated here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("== RadioActivity ->", "=== onCreate() => " + toString());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity);
        setTitle(getTitleResId());

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer button to the drawer, and syncState then brings
        // the icon in line with the drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        if (drawerLayout != null) {
            drawerLayout.setDrawerListener(drawerToggle);
        }

        drawerToggle.syncState();

        final NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }

        contentFrame = findViewById(R.id.content_frame);
        // Passing contentFrame as the root attaches the inflated subclass views to it directly.
        getLayoutInflater().inflate(getLayoutId(), contentFrame);

        // adView is looked up here only, and the lifecycle methods below use it, so the base
        // layout has to contain the view with this id.
        adView = findViewById(R.id.adView);
        adView.setAdListener(new AdLogListener());

        AdRequest adRequest = RadioUtils.createAdRequest();
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        Log.i("== RadioActivity ->", "=== onDestroy() => " + toString());
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.i("== RadioActivity ->", "=== onPause() => " + toString());
        // The ad is paused before the activity pauses, and on resume it restarts only after
        // super.onResume.
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i("== RadioActivity ->", "=== onResume() => " + toString());
        super.onResume();
        adView.resume();
    }
}
