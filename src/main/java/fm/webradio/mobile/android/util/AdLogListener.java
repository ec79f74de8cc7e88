/*
 * Writes each ad lifecycle callback to the info log under one tag, and adds a readable reason when
 * a load fails.
 */
package fm.webradio.mobile.android.util;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class AdLogListener extends AdListener {
    @Override
    public void onAdLoaded() {
        Log.i("== LogAdListener - ", "=== onAdLoaded()");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // A code outside the four listed leaves the reason empty.
        String message = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                message = "Internal error";
                break;

            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                message = "Invalid request";
                break;

            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                message = "Network Error";
                break;

            case AdRequest.ERROR_CODE_NO_FILL:
                message = "No fill";
                break;
        }

        // The two formats nest, so the method name appears twice. A no-fill error logs "===
        // onAdFailedToLoad() => onAdFailedToLoad(No fill)", and an unknown code ends in
        // "onAdFailedToLoad()".
        Log.i("== LogAdListener - ", "=== onAdFailedToLoad() => " + String.format("onAdFailedToLoad(%s)", message));
    }

    @Override
    public void onAdOpened() {
        Log.i("== LogAdListener - ", "=== onAdOpened()");
    }

    @Override
    public void onAdClosed() {
        Log.i("== LogAdListener - ", "=== onAdClosed()");
    }

    @Override
    public void onAdLeftApplication() {
        Log.i("== LogAdListener - ", "=== onAdLeftApplication()");
    }
}
