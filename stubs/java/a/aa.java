// Stand-in for the HTTP response, under a shrunk name of the client's package; hands on to
// OkHttp's Response.
package a;

import okhttp3.Response;

public class aa {
    private final Response response;

    aa(Response response) {
        this.response = response;
    }

    /** body */
    public ab e() {
        return new ab(response.body());
    }
}
