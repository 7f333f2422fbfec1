// Stands in for the response type of the maker's Retrofit fork (com.bytedance.retrofit2.HttpResponse); t is the one kind.
package com.bytedance.retrofit2;

public interface HttpResponse<T> {
    T body();

    int code();

    boolean isSuccessful();
}
