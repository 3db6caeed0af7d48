// Stand-in for the SDK's base fragment: a plain support Fragment.
package org.lasque.tusdk.impl.activity;

import android.support.v4.app.Fragment;

public class TuFragment extends Fragment {
}
