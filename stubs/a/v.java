/*
 * Stand-in for OkHttp's MultipartBody under its short names: hands on to okhttp3. e is the form
 * type; the builder's a(type) sets the type, a(name, value) adds a form field and a() builds.
 */
package a;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

public final class v {
    public static final MediaType e = MultipartBody.FORM;

    final MultipartBody body;

    private v(MultipartBody body) {
        this.body = body;
    }

    public static final class a_2 {
        private final MultipartBody.Builder builder = new MultipartBody.Builder();

        public a_2 a(MediaType type) {
            builder.setType(type);
            return this;
        }

        public a_2 a(String name, String value) {
            builder.addFormDataPart(name, value);
            return this;
        }

        public v a() {
            return new v(builder.build());
        }
    }
}
