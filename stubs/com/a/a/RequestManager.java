// Stand-in for the image-loading library's request maker, given by g_2.a(Activity) and g_2.b(Context).
package com.a.a;

public class RequestManager {

    /** A request for the picture file at path. */
    public BitmapRequest a(String path) {
        return new BitmapRequest(path);
    }
}
