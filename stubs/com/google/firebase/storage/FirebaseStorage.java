// Stand-in for Firebase storage. The bucket is the local folder named by the system property
// collage.storage.dir; no server is contacted.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    /** The storage instance. */
    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** The bucket's root: the folder of collage.storage.dir, whatever bucketUrl says. */
    public StorageReference getReferenceFromUrl(String bucketUrl) {
        // The library's getReferenceFromUrl throws IllegalArgumentException on a bad URL, but this
        // one never checks the URL.
        String dir = System.getProperty("collage.storage.dir");
        return new StorageReference(dir == null ? null : new File(dir));
    }
}
