// Stand-in for the image-loading library's entry point (obfuscated com.a.a.g_2): gives the
// loader's caches and the request makers. The stand-in keeps no cache, in memory or on disk.
package com.a.a;

import android.app.Activity;
import android.content.Context;

public class g_2 {
    private static final g_2 INSTANCE = new g_2();

    /** The loader, for its caches. */
    public static g_2 a(Context context) {
        return INSTANCE;
    }

    /** A request maker for an activity. */
    public static RequestManager a(Activity activity) {
        return new RequestManager();
    }

    /** A request maker for a context. */
    public static RequestManager b(Context context) {
        return new RequestManager();
    }

    /** Empties the memory cache (main thread): nothing is kept in memory. */
    public void i() {
    }

    /** Empties the disk cache (background thread): nothing is kept on disk. */
    public void j() {
    }
}
