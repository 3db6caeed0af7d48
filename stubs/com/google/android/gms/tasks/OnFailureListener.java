// Stand-in for the Play services task failure listener.
package com.google.android.gms.tasks;

public interface OnFailureListener {

    /** Called on the main thread with the task's failure. */
    void onFailure(Exception e);
}
