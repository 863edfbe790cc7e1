/*
 * Stand-in for OkHttp's Response under its short names: e() gives the body.
 */
package a;

import okhttp3.Response;

public final class ab {
    private final Response response;

    ab(Response response) {
        this.response = response;
    }

    public ac e() {
        return new ac(response.body());
    }
}
