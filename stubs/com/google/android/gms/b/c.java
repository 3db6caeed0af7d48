// Stand-in for the Play services task success listener (obfuscated com.google.android.gms.b.c).
package com.google.android.gms.b;

public abstract class c<T> {

    /** Called on the main thread with the task's result. */
    public abstract void a(T result);
}
