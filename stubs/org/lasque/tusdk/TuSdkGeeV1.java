// Stand-in for the camera and photo-editing SDK's entry point (org.lasque.tusdk.TuSdkGeeV1): opens
// the stand-in editor.
package org.lasque.tusdk;

import android.app.Activity;

import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuSdkGeeV1 {

    /** The multiple-edit component, reporting to delegate. */
    public static TuEditMultipleComponent editMultipleCommponent(Activity activity,
            TuSdkComponent.TuSdkComponentDelegate delegate) {
        return new TuEditMultipleComponent(delegate);
    }
}
