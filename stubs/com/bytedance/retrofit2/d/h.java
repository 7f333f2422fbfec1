// Stands in for the TypedString of the maker's Retrofit fork (com.bytedance.retrofit2.d.h): UTF-8 text.
package com.bytedance.retrofit2.d;

import java.nio.charset.StandardCharsets;

public class h extends d {
    private final String string;

    public h(String string) {
        super("text/plain; charset=UTF-8", string == null ? new byte[0] : string.getBytes(StandardCharsets.UTF_8));
        this.string = string;
    }

    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return string;
    }
}
