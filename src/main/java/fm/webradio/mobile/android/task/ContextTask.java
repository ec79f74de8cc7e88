/*
 * Base AsyncTask that checks connectivity before starting and turns any exception from the
 * background work into a null result.
 */
package fm.webradio.mobile.android.task;

import android.content.Context;
import android.os.AsyncTask;

import fm.webradio.mobile.android.util.RadioUtils;

public abstract class ContextTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected final Context context;
    protected String label, message;

    protected ContextTask(final Context applicationContext, final String label, final String message) {
        super();
        context = applicationContext;
        this.label = label;
        this.message = message;
    }

    protected abstract Result runInBackground(Params... params);

    @Override
    protected Result doInBackground(Params... params) {
        Result result = null;
        try {
            result = runInBackground(params);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(final Result result) {
    }

    @Override
    protected void onPreExecute() {
        // without a connection the task is cancelled and finished right away
        if (!RadioUtils.isNetworkAvailable(context)) {
            RadioUtils.showConnectionError(context);
            // AsyncTask gives a cancelled task onCancelled instead of onPostExecute, so
            // onPostExecute is called here directly to give subclasses one place to finish.
            super.cancel(false);
            onPostExecute(null);
        }
    }
}
