// Stands in for the Call of the maker's Retrofit fork (com.bytedance.retrofit2.b): a() runs the request and gives a t.
package com.bytedance.retrofit2;

public interface b_2<T> extends Call<T> {
    /** Runs the call on this thread. */
    t<T> a() throws Exception;

    @Override
    t<T> execute() throws Exception;
}
