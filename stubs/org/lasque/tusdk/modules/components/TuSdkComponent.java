// Stand-in for the SDK's base of components, with the delegate a component reports to.
package org.lasque.tusdk.modules.components;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public abstract class TuSdkComponent {

    public interface TuSdkComponentDelegate {
        /** Called when the component is done, with its result. */
        void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
    }
}
