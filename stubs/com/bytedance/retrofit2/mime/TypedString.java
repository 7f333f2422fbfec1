// Stands in for the maker's Retrofit fork TypedString (com.bytedance.retrofit2.mime.TypedString): the same as com.bytedance.retrofit2.d.h.
package com.bytedance.retrofit2.mime;

public class TypedString extends com.bytedance.retrofit2.d.h {
    public TypedString(String string) {
        super(string);
    }
}
