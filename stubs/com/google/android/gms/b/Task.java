// Stand-in for the Play services task that a storage download gives: it is created finished,
// with a result or a failure, and hands it to each listener added, on the main thread.
package com.google.android.gms.b;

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
    public Task<T> a(final c<T> listener) {
        if (failure == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.a(result);
                }
            });
        }
        return this;
    }

    /** Adds a failure listener, called when the task failed. */
    public Task<T> a(final b listener) {
        if (failure != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.a(failure);
                }
            });
        }
        return this;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
