// Stand-in for the Play services task failure listener (obfuscated com.google.android.gms.b.b).
package com.google.android.gms.b;

public abstract class b {

    /** Called on the main thread with the task's failure. */
    public abstract void a(Exception e);
}
