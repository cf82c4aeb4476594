package com.b.a;

import android.content.Context;

import com.squareup.picasso.Picasso;

/** Stand-in for the image loader: hands on to Picasso. */
public class t {
    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    /** The loader of this app. */
    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    /** A request for the image at this URL. */
    public x a(String path) {
        return new x(picasso.load(path));
    }
}
