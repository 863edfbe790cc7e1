/*
 * Stand-in for OkHttp's ResponseBody under its short names: d() reads the whole body as text.
 */
package a;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class ac {
    private final ResponseBody body;

    ac(ResponseBody body) {
        this.body = body;
    }

    public String d() throws IOException {
        return body.string();
    }
}
