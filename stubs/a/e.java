/*
 * Stand-in for OkHttp's Call under its short names: a() executes it, handing on to okhttp3, so an
 * IOException reaches the caller.
 */
package a;

import java.io.IOException;

import okhttp3.Call;

public final class e {
    private final Call call;

    e(Call call) {
        this.call = call;
    }

    public ab a() throws IOException {
        return new ab(call.execute());
    }
}
