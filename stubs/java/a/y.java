// Stand-in for the HTTP request and its builder, under the shrunk names the app calls; hands on
// to OkHttp's Request.
package a;

import okhttp3.Request;

public class y {
    final Request a;

    y(Request request) {
        a = request;
    }

    public static class a_2 {
        private final Request.Builder builder = new Request.Builder();

        /** url */
        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        /** header */
        public a_2 b(String name, String value) {
            builder.header(name, value);
            return this;
        }

        /** build */
        public y a() {
            return new y(builder.build());
        }
    }
}
