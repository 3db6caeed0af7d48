// Stand-in for the SDK's photo editor: a plain one whose showComponent finishes at once with a
// mirrored copy of the given image.
package org.lasque.tusdk.impl.components;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuEditMultipleComponent extends TuSdkComponent {
    private final TuSdkComponentDelegate delegate;
    private final ComponentOption option = new ComponentOption();
    private Bitmap image;

    public TuEditMultipleComponent(TuSdkComponentDelegate delegate) {
        this.delegate = delegate;
    }

    public ComponentOption componentOption() {
        return option;
    }

    /** The image to edit. */
    public TuEditMultipleComponent setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    /** The stand-in shows no screen, so there is nothing to dismiss. */
    public TuEditMultipleComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
        return this;
    }

    /** Edits at once: the delegate gets a horizontally mirrored copy of the image. */
    public void showComponent() {
        Matrix mirror = new Matrix();
        mirror.setScale(-1f, 1f);
        TuSdkResult result = new TuSdkResult();
        result.image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), mirror, true);
        // The delegate runs before showComponent returns, and lastFragment is always null; the SDK
        // reports only once the user leaves its editor screen.
        delegate.onComponentFinished(result, null, null);
    }

    /** The component's options. */
    public static class ComponentOption {
        private final TuEditMultipleOption editMultipleOption = new TuEditMultipleOption();

        public TuEditMultipleOption editMultipleOption() {
            return editMultipleOption;
        }
    }
}
