// Stand-in for the HTTP call, under a shrunk name of the client's package; hands on to OkHttp's
// Call.
package a;

import java.io.IOException;

import okhttp3.Call;

public class e {
    private final Call call;

    e(Call call) {
        this.call = call;
    }

    /** execute */
    public aa a() throws IOException {
        return new aa(call.execute());
    }
}
