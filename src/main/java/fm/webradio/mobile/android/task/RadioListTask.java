/*
 * Loads the station list in the background. It saves any stations passed in, downloads and merges
 * the remote list when the last successful sync is over an hour old, and hands the stored list to
 * a Listener on the main thread.
 */
package fm.webradio.mobile.android.task;

import android.content.Context;

import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.repository.AppPreferences;
import fm.webradio.mobile.android.repository.RadioRepository;
import fm.webradio.mobile.android.thailand.R;

import java.util.List;

public class RadioListTask extends ContextTask<List<RadioStation>, Void, List<RadioStation>> {

    /**
     * Same object as the inherited context; both are used below.
     */
    private final Context appContext;
    private final Listener<List<RadioStation>> listener;

    public RadioListTask(final Context context, final Listener<List<RadioStation>> listener) {
        super(context, "", "");
        appContext = context;
        this.listener = listener;
    }

    @Override
    protected List<RadioStation> runInBackground(final List<RadioStation>... params) {
        return loadRadios(params);
    }

    /**
     * Whatever happens above, the returned list is reread from the database, so it reflects the
     * written-back stations and any merge. For example, with the last sync at 09:00 and now 09:30,
     * 1,800,000 ms is under 3,600,000 ms, so no download happens.
     */
    protected List<RadioStation> loadRadios(final List<RadioStation>... params) {
        List<RadioStation> result;
        // stations passed in are written back first
        if (params != null && params.length == 1) {
            result = params[0];
            RadioRepository.INSTANCE.updateRadios(context, result);
        }
        // cached radio list
        long lastUpdate = AppPreferences.getLastUpdateDate(appContext);
        long currentDate = System.currentTimeMillis();
        long delay = 1000 * 60 * 60; // 1 hour
        if (currentDate - lastUpdate > delay) {
            String radioListUrl = appContext.getResources().getString(R.string.app_radios_url);
            // fetch radio list from remote url
            result = RadioRepository.INSTANCE.fetchFromUrl(context, radioListUrl);
            // store remote list
            if (!result.isEmpty()) {
                RadioRepository.INSTANCE.mergeRadios(appContext, result);
                AppPreferences.setLastUpdateDate(appContext, currentDate);
            }
            // don't store in preferences unless sync is successful
        }
        // current list
        return RadioRepository.INSTANCE.getAll(appContext);
    }

    /**
     * Called once per run, with null when the task was cancelled offline or the background work
     * threw.
     */
    protected void deliverResult(final List<RadioStation> result) {
        super.onPostExecute(result);
        listener.onResult(result);
    }

    @Override
    protected void onPostExecute(final List<RadioStation> result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Told first, so that when offline the parent's onResult(null) comes after it.
        listener.onUpdateStarted();
        super.onPreExecute();
    }

    /**
     * onUpdateStarted comes first on the main thread, and onResult follows once, possibly with
     * null.
     */
    public interface Listener<Result> {
        void onUpdateStarted();

        void onResult(final Result result);
    }
}
