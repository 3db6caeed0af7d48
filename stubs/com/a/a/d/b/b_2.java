// Stand-in for the image-loading library's disk-cache strategy (obfuscated com.a.a.d.b.b_2).
// The stand-in keeps no disk cache, so the value changes nothing.
package com.a.a.d.b;

public enum b_2 {
    NONE,
    SOURCE
}
