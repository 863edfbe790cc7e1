/*
 * Stand-in for OkHttpClient under its short names: hands on to okhttp3. a(request) gives the call.
 */
package a;

import okhttp3.OkHttpClient;

public final class w {
    private final OkHttpClient client = new OkHttpClient();

    public e a(z request) {
        return new e(client.newCall(request.request));
    }
}
