// Stand-in for a Firebase storage reference: a path under the local folder that stands for the
// bucket (no folder when collage.storage.dir is unset).
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    /** The child at path, e.g. "a/b.png". */
    public StorageReference child(String path) {
        // An empty path gives this same file here, while the library's child rejects an empty
        // path.
        return new StorageReference(file == null ? null : new File(file, path));
    }

    /** Reads the file; fails when the setting is unset, the file is missing or over maxBytes. */
    public Task<byte[]> getBytes(long maxBytes) {
        try {
            if (file == null) {
                throw new IOException("collage.storage.dir is not set");
            }
            if (!file.isFile()) {
                throw new FileNotFoundException(file.getPath());
            }
            if (file.length() > maxBytes) {
                throw new IOException(file + " is over " + maxBytes + " bytes");
            }
            // The task is already finished when returned, while the library's getBytes downloads
            // in the background and fails with a StorageException.
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
