/*
 * Holds one PhotoViewAttacher for an ImageView for the controller's whole life.
 */
package com.pelratra.studio.collage.ui.preview;

import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pinch-zoom on the share preview, handed on to PhotoView's attacher.
 */
public class PreviewController {
    private PhotoViewAttacher attacher;

    public PreviewController(ImageView imageView) {
        attacher = new PhotoViewAttacher(imageView);
    }

    // Call after the image changes.
    public void update() {
        attacher.update();
    }

    public void release() {
        // Frees the attacher's hold on the image view; call it once the preview is done.
        attacher.cleanup();
    }
}
