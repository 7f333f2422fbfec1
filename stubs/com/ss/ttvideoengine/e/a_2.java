// Stands in for the maker's video engine SDK (com.ss.ttvideoengine), which no registry serves: an engine error (code, internal code).
package com.ss.ttvideoengine.e;

public class a_2 {
    public final int a;
    public final int b;

    public a_2(int code, int internalCode) {
        this.a = code;
        this.b = internalCode;
    }
}
