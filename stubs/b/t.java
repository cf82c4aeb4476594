package b;

import okhttp3.OkHttpClient;

/** Stand-in for the HTTP client: OkHttp's client as it is. */
public class t extends OkHttpClient {
}
