// Stand-in for the SDK's result of a capture or an edit.
package org.lasque.tusdk.core;

import android.graphics.Bitmap;

import java.io.File;

public class TuSdkResult {
    /** The picture. */
    public Bitmap image;
    /** The file the picture was saved to, or null. */
    public File imageFile;
}
