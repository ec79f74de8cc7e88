// Stand-in for the ads SDK's ad listener, under the shrunk method names the app overrides.
package com.google.android.gms.ads;

public class AdListener {
    /** Loaded. */
    public void a() {
    }

    /** Failed to load. */
    public void a(int errorCode) {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** Opened. */
    public void b() {
    }

    /** Closed. */
    public void c() {
    }

    /** Left the application. */
    public void d() {
    }
}
