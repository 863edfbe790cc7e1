/*
 * Stand-in for Glide's entry and request builder under their short names: hands on to Glide 3.7.0.
 * b(context) is with(context); then a(url) loads, a(strategy) sets the disk cache strategy,
 * a(width, height) overrides the size, d() crops to the centre and a(view) shows it in the view.
 */
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.b.b_2;

public final class e_2 {
    private final RequestManager manager;
    private DrawableRequestBuilder<String> request;

    private e_2(RequestManager manager) {
        this.manager = manager;
    }

    public static e_2 b(Context context) {
        return new e_2(Glide.with(context));
    }

    public e_2 a(String url) {
        request = manager.load(url);
        return this;
    }

    public e_2 a(b_2 strategy) {
        request = request.diskCacheStrategy(strategy.strategy);
        return this;
    }

    public e_2 a(int width, int height) {
        request = request.override(width, height);
        return this;
    }

    public e_2 d() {
        request = request.centerCrop();
        return this;
    }

    public void a(ImageView view) {
        request.into(view);
    }
}
