// Stand-in for the Play services task that a storage download gives: it is created finished,
// with a result or a failure, and hands it to each listener added, on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /** Adds a success listener, called when the task succeeded. */
    public Task<T> addOnSuccessListener(final OnSuccessListener<T> listener) {
        if (failure == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    /** Adds a failure listener, called when the task failed. */
    public Task<T> addOnFailureListener(final OnFailureListener listener) {
        if (failure != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(failure);
                }
            });
        }
        return this;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
