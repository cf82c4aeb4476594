package com.a.a.a;

import a.a.a.a.e_2;

/** Stand-in for the async HTTP client's text response handler, called on the main thread. */
public abstract class t {
    /** A 2xx answer. */
    public abstract void a(int statusCode, e_2[] headers, String response);

    /** Any other answer, or no answer (status 0). */
    public abstract void a(int statusCode, e_2[] headers, String response, Throwable throwable);
}
