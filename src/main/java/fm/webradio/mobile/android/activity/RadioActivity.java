/*
 * Main screen of the radio player. It shows a two-page pager of all stations and favorites under a
 * sliding player panel, binds RadioService for playback, and binds RecordService only while a
 * recording runs. Station picks from either list, and the player's next and previous buttons, all
 * go through selectRadio. selectRadio stores currentRadio, may show an interstitial ad first, and
 * then starts playback through playCurrentRadio. The shared state is currentRadio, the service
 * references and the recording and bound flags. Playback calls rely on radioService having been
 * set by its connection, and a station change or play toggle always ends a running recording
 * first.
 */
package fm.webradio.mobile.android.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fm.webradio.mobile.android.MainApplication;
import fm.webradio.mobile.android.fragment.AllRadiosFragment;
import fm.webradio.mobile.android.fragment.FavoritesFragment;
import fm.webradio.mobile.android.fragment.PlayerFragment;
import fm.webradio.mobile.android.adapter.RadioPagerAdapter;
import fm.webradio.mobile.android.observer.VolumeObserver;
import fm.webradio.mobile.android.util.RadioUtils;
import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.receiver.AudioBecomingNoisyReceiver;
import fm.webradio.mobile.android.repository.AppPreferences;
import fm.webradio.mobile.android.repository.RadioRepository;
import fm.webradio.mobile.android.service.RadioService;
import fm.webradio.mobile.android.service.RecordService;
import fm.webradio.mobile.android.task.RadioListTask;
import fm.webradio.mobile.android.thailand.R;
import fm.webradio.mobile.android.widget.CustomViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the result listener of the station-list task, as the player fragment's controller and as
 * the callback target of both list fragments, so the fragments reach the services and each other
 * only through this activity.
 */
public class RadioActivity extends DrawerBaseActivity
        implements RadioListTask.Listener<List<RadioStation>>,
        PlayerFragment.Controller, AllRadiosFragment.Callbacks, FavoritesFragment.FavoritesCallback
{
    /**
     * Registered in onCreate for the audio-becoming-noisy broadcast and unregistered in onDestroy.
     */
    private AudioBecomingNoisyReceiver noisyReceiver;
    /**
     * Watches system settings so that volume changes reach the player fragment.
     */
    private VolumeObserver settingsObserver;
    private ServiceConnection radioConnection;
    /**
     * Built once in onCreate and reused for every recording bind and unbind.
     */
    private ServiceConnection recordConnection;
    private CustomViewPager mainPager;
    private RadioPagerAdapter pagerAdapter;
    private PlayerFragment playerFragment;
    private AllRadiosFragment radiosFragment;
    private FavoritesFragment secondaryFragment;
    private SlidingUpPanelLayout slidingPanel;
    private InterstitialAd interstitialAd;
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Null until a station is selected or started from the launching intent; most player controls
     * do nothing while it is null.
     */
    private RadioStation currentRadio;
    /**
     * Set only in the radio connection's onServiceConnected, so it is null until the asynchronous
     * bind completes.
     */
    private RadioService radioService;
    private RecordService recordService;
    /**
     * Incremented on every selectRadio call, including calls that show no ad; its value picks the
     * selections that may show an interstitial.
     */
    private int playCount;
    /**
     * True from startRecording until stopRecording, even before the record service has connected.
     */
    private boolean recording;
    private boolean radioBound;
    private boolean recordBound;

    @Override
    public void onBackPressed()
    {
        // Back never finishes the activity directly; the exit dialog offers cancel, minimize and
        // exit.
        Log.i("== RadioActivity ->", "=== onBackPressed() => " + toString());
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.i("== RadioActivity ->", "=== onCreate() => " + toString());
        super.onCreate(savedInstanceState);

        // Defaults from XML let getLong return a value before any fetch succeeds. The fetch reuses
        // cached values younger than 43200 seconds, and fetched values apply only after
        // onRemoteConfigFetched activates them.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        remoteConfig.fetch(43200L)
            .addOnCompleteListener(task -> onRemoteConfigFetched(task));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.app_ad_unit_id_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(){
                Log.i("== RadioActivity ->", "=== onAdLoaded()");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("== RadioActivity ->", "=== onAdFailedToLoad()");
                // A failed load is retried at once, so a loaded ad is usually ready for
                // selectRadio.
                loadInterstitialAd();
            }

            @Override
            public void onAdClosed() {
                Log.i("== RadioActivity ->", "=== onAdClosed()");
                // The next ad is requested at once, and playback resumes for the station whose
                // start selectRadio held back while the ad was showing.
                loadInterstitialAd();
                playCurrentRadio();
            }
        });
        loadInterstitialAd();

        // The player fragment comes from the layout; the two list fragments below are created here
        // and must exist before setupPager adds them as pages.
        playerFragment = (PlayerFragment)getSupportFragmentManager().findFragmentById(R.id.playerFragment);

        radiosFragment =
                (AllRadiosFragment) Fragment.instantiate(this, AllRadiosFragment.class.getName());
        secondaryFragment =
                (FavoritesFragment) Fragment.instantiate(this, FavoritesFragment.class.getName());

        List<RadioStation> radios = RadioRepository.INSTANCE.getAll(this);

        // The station list is stored on the application, which this class later asks for
        // getAllRadios, getRadioById and the next and previous stations.
        MainApplication application = (MainApplication)getApplication();
        application.setRadios(radios);

        // Page 0 is all stations and page 1 is favorites, so the screen opens on favorites
        // whenever at least one exists.
        int pageItem = application.getFavoriteRadios().isEmpty() ? 0 : 1;
        setupPager(pageItem);
        setupSlidingPanel();

        // The bind is asynchronous; the record connection is only built here, because binding
        // happens later in startRecording.
        bindRadioService();
        createRecordConnection();

        noisyReceiver = new AudioBecomingNoisyReceiver();
        registerReceiver(noisyReceiver,
                new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        // Registered with descendants enabled on the system settings URI, so any change under
        // system settings, volume included, notifies the observer.
        settingsObserver = new VolumeObserver(this, new Handler(), playerFragment);
        getApplicationContext().getContentResolver()
                .registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        Log.i("== RadioActivity ->", "=== onCreateOptionsMenu() => " + toString());
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        Log.i("== RadioActivity ->", "=== onDestroy() => " + toString());
        // Writes the current list through the repository on a background thread before the
        // bindings are released.
        refreshWidgets();

        if (radioBound)
        {
            unbindService(radioConnection);
            radioBound = false;
        }
        // A recording still running is stopped and saved with the screen.
        stopRecording();

        // Each unregister pairs with a registration made in onCreate.
        unregisterReceiver(noisyReceiver);
        getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (intent != null)
        {
            // A missing "page" extra selects page 0, and collapsing the panel first makes the
            // chosen page visible.
            int page = intent.getIntExtra("page", 0);
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            mainPager.setCurrentItem(page, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Log.i("== RadioActivity ->", "=== onOptionsItemSelected() => " + toString());
        if (item.getItemId() == R.id.action_refresh)
        {
            MainApplication application = (MainApplication)getApplication();
            List<RadioStation> radios = application.getAllRadios();
            // Re-runs the station-list task over the current list; its outcome arrives in
            // onResult.
            new RadioListTask(this, this).execute(radios);
            return true;
        }

        if (item.getItemId() == R.id.action_settings)
        {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }

        if (item.getItemId() == R.id.action_about)
        {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }

        if (item.getItemId() == R.id.action_share)
        {
            RadioUtils.shareApp(this);
            return true;
        }

        if (item.getItemId() == R.id.action_exit) {
            showExitDialog();
            // Only the confirmation dialog is shown; returning false leaves the selection
            // unconsumed.
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults)
    {
        // 123 is the request code used by requestStoragePermission.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted, yay!
                Log.e("== RadioActivity ->",
                        "WRITE_EXTERNAL_STORAGE permission request was granted.");
                // Starts recording directly on grant. startRecording still shows a toast instead
                // when nothing is playing.
                startRecording();
            } else {
                // Permission denied, boo!
                Log.e("== RadioActivity ->",
                        "WRITE_EXTERNAL_STORAGE permission request was denied.");
            }
        }
    }

    @Override
    public void onRadioSelected(RadioStation radio)
    {
        // A recording belongs to the station being played, so it ends before another station is
        // chosen; onFavoriteSelected does the same.
        if (recording) {
            stopRecording();
        }
        selectRadio(radio);
    }

    @Override
    public void onFavoriteSelected(RadioStation radio)
    {
        if (recording) {
            stopRecording();
        }
        selectRadio(radio);
    }

    @Override
    public void onFavoritesChanged(RadioStation radio)
    {
        // Refreshes the player's view of the current station and then calls release on both pages,
        // the step this class repeats after every list or favorite change.
        if (currentRadio != null) {
            playerFragment.onStationUpdated(currentRadio);
        }
        radiosFragment.release();
        secondaryFragment.release();
    }

    @Override
    public void onResult(List<RadioStation> radios)
    {
        // Null means no connection: the task has shown the error and the list stays as it was.
        if (radios != null)
        {
            Toast.makeText(this, getString(R.string.app_radios_update_done_ok), Toast.LENGTH_SHORT)
                    .show();
            ((MainApplication)getApplication()).setRadios(radios);
            radiosFragment.release();
            secondaryFragment.release();
        }
        // Runs on both outcomes so the list's refresh indicator always stops.
        radiosFragment.stopRefreshing();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_radio;
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.app_name;
    }

    //---------------------------------------------------
    // Callbacks
    //---------------------------------------------------
    @Override
    public void onDragStarted()
    {
        // Paging is paused while a favorite is dragged, so a horizontal drag cannot also flip the
        // pager; onDragEnded restores it.
        mainPager.setPagingEnabled(false);
    }

    /**
     * A saved list triggers the same update task as the refresh menu item.
     */
    @Override
    public void onRadiosSaved()
    {
        MainApplication application = (MainApplication)getApplication();
        List<RadioStation> radios = application.getAllRadios();
        new RadioListTask(this, this).execute(radios);
    }

    @Override
    public void onUpdateStarted()
    {
        // The refresh indicator started here is stopped in onResult.
        radiosFragment.startRefreshing();
        Toast.makeText(this, getString(R.string.app_radios_update_title), Toast.LENGTH_SHORT)
                .show();
        // Move the last update date one hour back
        long lastUpdateDate = AppPreferences.getLastUpdateDate(this);
        AppPreferences.setLastUpdateDate(this, lastUpdateDate - 3600000L);
    }

    @Override
    public void onDragEnded()
    {
        mainPager.setPagingEnabled(true);
    }

    @Override
    public void onShare()
    {
        // With no station selected, the app itself is shared instead.
        if (currentRadio != null) {
            RadioUtils.shareRadio(this, currentRadio);
        } else {
            RadioUtils.shareApp(this);
        }
    }

    @Override
    public void onFavorite()
    {
        if (currentRadio != null)
        {
            // Toggles the station's favorite state through the repository, then refreshes the
            // player and both list pages.
            if (currentRadio.isFavorite())
            {
                RadioRepository.INSTANCE.removeFavorite(this, currentRadio);
            }
            else
            {
                RadioRepository.INSTANCE.addFavorite(this, currentRadio);
            }
            playerFragment.onStationUpdated(currentRadio);
            radiosFragment.release();
            secondaryFragment.release();
        }
    }

    @Override
    public void onPlay() {
        if (currentRadio != null) {
            // Any running recording is stopped even when the toggle only pauses playback.
            if (recording) {
                stopRecording();
            }

            if (radioService.isPlaying()) {
                radioService.pause();
            } else {
                radioService.play();
            }
        }
    }

    @Override
    public void onStopPlayback()
    {
        if (currentRadio != null)
        {
            if (recording)
            {
                stopRecording();
            }
            // Playback is stopped only when a station has been selected.
            radioService.stop();
        }
    }

    @Override
    public void onPrevious()
    {
        if (currentRadio != null)
        {
            if (recording)
            {
                stopRecording();
            }
            MainApplication application = (MainApplication)getApplication();
            // The neighbouring station comes from the application's list. It is routed through
            // selectRadio, so it counts toward the ad interval and updates the list highlight.
            RadioStation station = application.getPreviousRadio(currentRadio);
            selectRadio(station);
        }
    }

    @Override
    public void onNext()
    {
        if (currentRadio != null)
        {
            if (recording)
            {
                stopRecording();
            }
            MainApplication application = (MainApplication)getApplication();
            RadioStation station = application.getNextRadio(currentRadio);
            selectRadio(station);
        }
    }

    @Override
    public void onRecord()
    {
        if (currentRadio != null) {
            // A second press stops recording; otherwise toggleRecording checks the storage
            // permission before anything starts.
            if (recording) {
                stopRecording();
            } else {
                toggleRecording();
            }
        }
    }

    //---------------------------------------------------
    // Private Methods
    //---------------------------------------------------
    private void setupPager(int item)
    {
        // List order fixes the page indexes used elsewhere: 0 is all stations and 1 is favorites.
        List<RadioPagerAdapter.Recyclable> pages = new ArrayList<>(2);
        pages.add(radiosFragment);
        pages.add(secondaryFragment);
        pagerAdapter = new RadioPagerAdapter(super.getSupportFragmentManager(), pages);
        mainPager = (CustomViewPager)super.findViewById(R.id.mainPager);

        if (mainPager != null)
        {
            mainPager.setAdapter(pagerAdapter);
            mainPager.setCurrentItem(item, true);

            mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageSelected(int position)
                {
                    // Returning to the all-stations page re-highlights the playing station; every
                    // page change also runs refreshWidgets.
                    if (position == 0)
                    {
                        radiosFragment.setSelectedRadio(currentRadio);
                    }
                    refreshWidgets();
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        com.viewpagerindicator.CirclePageIndicator titleIndicator =
                (com.viewpagerindicator.CirclePageIndicator)findViewById(R.id.mainPagerIndicator);
        if (titleIndicator != null)
        {
            titleIndicator.setViewPager(mainPager);
            titleIndicator.setCurrentItem(item);
            // The indicator's listener calls release on the page just selected, using the
            // Recyclable interface every page implements.
            titleIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
            {
                @Override
                public void onPageSelected(int position)
                {
                    super.onPageSelected(position);
                    ((RadioPagerAdapter.Recyclable) pagerAdapter.getItem(position)).release();
                }
            });
        }
    }

    private void refreshWidgets()
    {
        // Runs the repository's updateRadios with the full station list off the main thread; it is
        // started on every page change and from onDestroy.
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                MainApplication application = (MainApplication) getApplication();
                List<RadioStation> radios = application.getAllRadios();
                RadioRepository.INSTANCE.updateRadios(RadioActivity.this, radios);
                return null;
            }
        }.execute();
    }

    private void createRecordConnection()
    {
        // On connect, the record service gets the player fragment as listener and start() is
        // called at once, so recording begins as soon as the bind started in startRecording
        // completes.
        recordConnection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder)
            {
                RecordService.LocalBinder localBinder = (RecordService.LocalBinder) binder;
                recordService = localBinder.getService();
                recordBound = true;
                recordService.setListener(playerFragment);
                recordService.start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                recordBound = false;
            }
        };
    }

    private void setupSlidingPanel()
    {
        slidingPanel = (SlidingUpPanelLayout)findViewById(R.id.slidingLayout);
        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener()
        {
            @Override
            public void onPanelSlide(View panel, float slideOffset)
            {
            }

            @Override
            public void onPanelStateChanged(View panel,
                                            SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState)
            {
                // A drag that begins from the collapsed state switches the player to its expanded
                // layout. Any return to collapsed switches it back and calls release on the
                // favorites page.
                if (newState.equals(SlidingUpPanelLayout.PanelState.DRAGGING) &&
                    previousState.equals(SlidingUpPanelLayout.PanelState.COLLAPSED))
                {
                    playerFragment.showExpandedView();
                }
                else
                {
                    if (newState.equals(SlidingUpPanelLayout.PanelState.COLLAPSED))
                    {
                        playerFragment.showCollapsedView();
                        secondaryFragment.release();
                    }
                }
            }
        });

        // Tapping the faded area over the content collapses the panel.
        slidingPanel.setFadeOnClickListener(view -> collapsePanel(view));
    }

    private void bindRadioService()
    {
        radioConnection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder)
            {
                RadioService.LocalBinder localBinder = (RadioService.LocalBinder) binder;
                radioService = localBinder.getService();
                radioBound = true;
                radioService.setListener(playerFragment);

                // Both extras must be present for autoplay: "start" set to true and "radioNumber"
                // holding an Integer. A missing extras bundle short-circuits to false.
                Boolean start = getIntent().getExtras() != null &&
                        getIntent().getExtras().getBoolean("start");
                if (start)
                {
                    Serializable serializable =
                            getIntent().getExtras().getSerializable("radioNumber");
                    if (serializable != null)
                    {
                        int radioNumber = (Integer)serializable;

                        // This path skips selectRadio, so it shows no ad, leaves playCount
                        // unchanged and does not highlight the station in the list.
                        currentRadio =
                                ((MainApplication)getApplication()).getRadioById(radioNumber);
                        playCurrentRadio();
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                radioBound = false;
            }
        };

        Intent intent = new Intent(this, RadioService.class);
        // Bound from the request on, so that onDestroy also releases a bind still pending.
        radioBound = bindService(intent, radioConnection, Context.BIND_AUTO_CREATE);
    }

    private void collapsePanel(View view)
    {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    private void selectRadio(RadioStation radio)
    {
        // The station is stored first because the ad-close callback plays currentRadio later.
        currentRadio = radio;
        ((MainApplication)getApplication()).logRadioSelected(radio);

        // Show an interstitial ad every n-th played radio, n taken from remote config
        long nbrPlayedRadios = remoteConfig.getLong("nbr_played_radios_interstitial");
        // The count is compared before it is incremented. With an interval of 3, the counts 0, 1,
        // 2, 3 and 4 give remainders 0, 1, 2, 0 and 1, so an ad may show on the 2nd and 5th
        // selections. With an interval of 1 the remainder is always 0 and no ad shows. The ad is
        // also skipped when none is loaded.
        if (playCount++ % nbrPlayedRadios == 1 && interstitialAd.isLoaded())
        {
            // Playback does not start here; the listener's onAdClosed() callback calls
            // playCurrentRadio.
            interstitialAd.show();
        }
        else
        {
            playCurrentRadio();
        }

        // The list highlights the station whether playback starts now or after the ad.
        radiosFragment.setSelectedRadio(radio);
    }

    private void playCurrentRadio()
    {
        // The station must be set before play; this method is reached from selectRadio, from the
        // ad-close callback and from the autoplay path on connect.
        radioService.setStation(currentRadio);
        radioService.play();
    }

    private void showExitDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage(getString(R.string.app_exit_confirmation_message));

        // Cancel only dismisses, minimize sends the task to the background and exit shuts down the
        // service and the activity.
        dialog.setNegativeButton(getString(R.string.action_cancel_label),
                (dialogInterface, i) -> dismissDialog(dialogInterface, i));

        dialog.setNeutralButton(getString(R.string.action_minimize_label),
                (dialogInterface, i) -> minimizeApp(dialogInterface, i));

        dialog.setPositiveButton(getString(R.string.action_exit_label),
            (dialogInterface, i) -> exitApp(dialogInterface, i));

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    private void exitApp(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), getString(R.string.app_exit_done_message),
                Toast.LENGTH_SHORT).show();
        // The service receives the "action_close" action before the activity finishes; the home
        // screen is then brought forward.
        Intent intent = new Intent(this, RadioService.class);
        intent.setAction("action_close");
        startService(intent);
        finish();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }

    private void minimizeApp(DialogInterface dialogInterface, int i)
    {
        Toast.makeText(this, getString(R.string.app_minimize_message),
                Toast.LENGTH_SHORT).show();
        dialogInterface.dismiss();
        // With false, the task moves back only when this activity is the root of its task.
        moveTaskToBack(false);
    }

    private void toggleRecording()
    {
        // Recording only starts once the storage permission is granted; otherwise the request flow
        // runs and its result lands in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") ==
                PackageManager.PERMISSION_GRANTED)
        {
            Log.e("== RadioActivity ->",
                    "WRITE_EXTERNAL_STORAGE permission is available. Starting recording.");
            if (currentRadio != null)
            {
                if (recording)
                {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        }
        else {
            requestStoragePermission();
        }
    }

    private void stopRecording()
    {
        // The flag is cleared first, and the unbind happens only when a bind was requested, so
        // calling this while nothing records only clears the flag.
        recording = false;
        if (recordBound)
        {
            unbindService(recordConnection);
            recordBound = false;
        }
    }

    private void startRecording()
    {
        // Recording needs a playing stream; the current station travels to the record service as
        // the "radio" extra.
        if (radioService.isPlaying())
        {
            recording = true;
            Intent intent = new Intent(this, RecordService.class);
            intent.putExtra("radio", currentRadio);
            // Bound from the request on, so that stopRecording also cancels a bind still pending.
            recordBound = bindService(intent, recordConnection, Context.BIND_AUTO_CREATE);
        }
        else
        {
            Toast.makeText(this, getString(R.string.media_player_state_record_no_radio_playing),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void requestStoragePermission() {
        // Permission has not been granted and must be requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example if the user has previously denied the permission.
            Snackbar.make(slidingPanel,
                    "WRITE_EXTERNAL_STORAGE access is required to start recording.",
                    Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request the permission
                    ActivityCompat.requestPermissions(RadioActivity.this,
                            new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" },
                            123);
                }
            }).show();

        } else {
            Log.e("== RadioActivity ->",
                    "Permission is not available. Requesting WRITE_EXTERNAL_STORAGE permission.");
            // Request the permission. The result will be received in onRequestPermissionsResult().
            ActivityCompat.requestPermissions(this,
                    new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" },
                    123);
        }
    }

    private void loadInterstitialAd()
    {
        // The request comes from RadioUtils; success or failure is reported to the listener set in
        // onCreate.
        AdRequest adRequest = RadioUtils.createAdRequest();
        interstitialAd.loadAd(adRequest);
    }

    private void onRemoteConfigFetched(Task task)
    {
        // Only this branch calls activateFetched(); a failed fetch leaves remoteConfig untouched.
        if (task.isSuccessful()) {
            Log.d("== RadioActivity ->", "Remote Config Fetch Succeeded");
            // Activated values are read by selectRadio on the next selection.
            remoteConfig.activateFetched();
        } else {
            Log.d("== RadioActivity ->", "Remote Config Fetch failed");
        }
    }
}
