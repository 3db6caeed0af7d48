// Stand-in for the Play services task success listener.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {

    /** Called on the main thread with the task's result. */
    void onSuccess(T result);
}
