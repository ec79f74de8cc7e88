// Stand-in for the HTTP client, under the shrunk name the app calls; hands on to OkHttp's
// OkHttpClient.
package a;

import okhttp3.OkHttpClient;

public class v {
    private final OkHttpClient client = new OkHttpClient();

    /** newCall */
    public e a(y request) {
        return new e(client.newCall(request.a));
    }
}
