// Stand-in for the HTTP response body, under a shrunk name of the client's package; hands on to
// OkHttp's ResponseBody.
package a;

import java.io.IOException;

import okhttp3.ResponseBody;

public class ab {
    private final ResponseBody body;

    ab(ResponseBody body) {
        this.body = body;
    }

    /** string */
    public String d() throws IOException {
        return body.string();
    }
}
