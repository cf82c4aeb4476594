package b;

import okhttp3.CacheControl;

/** Stand-in for the HTTP client's cache rules; a is the one for a live stream: never cached. */
public class d_2 {
    public static final CacheControl a = new CacheControl.Builder().noCache().noStore().build();
}
