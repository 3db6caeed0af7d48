// Stand-in for Firebase storage (obfuscated com.google.firebase.b.c). The bucket is the local
// folder named by the system property collage.storage.dir; no server is contacted.
package com.google.firebase.b;

import java.io.File;

public class c {
    private static final c INSTANCE = new c();

    /** The storage instance. */
    public static c a() {
        return INSTANCE;
    }

    /** The bucket's root: the folder of collage.storage.dir, whatever bucketUrl says. */
    public Reference a(String bucketUrl) {
        String dir = System.getProperty("collage.storage.dir");
        return new Reference(dir == null ? null : new File(dir));
    }
}
