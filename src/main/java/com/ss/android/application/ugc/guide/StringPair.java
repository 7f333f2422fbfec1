/*
 * Holds two public, mutable strings, first and second, set by the constructor.
 */
package com.ss.android.application.ugc.guide;

public class StringPair {
    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String first;
    public String second;
}
