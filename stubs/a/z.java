/*
 * Stand-in for OkHttp's Request under its short names: hands on to okhttp3. The builder's a(url)
 * sets the address, a(body) makes it a POST of that body and a() builds.
 */
package a;

import okhttp3.Request;

public final class z {
    final Request request;

    private z(Request request) {
        this.request = request;
    }

    public static final class a_2 {
        private final Request.Builder builder = new Request.Builder();

        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        public a_2 a(v body) {
            builder.post(body.body);
            return this;
        }

        public z a() {
            return new z(builder.build());
        }
    }
}
