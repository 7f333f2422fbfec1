// Stands in for the call type of the maker's Retrofit fork (com.bytedance.retrofit2.ApiCall); b_2 is the one kind.
package com.bytedance.retrofit2;

public interface ApiCall<T> {
    /** Runs the call on this thread. */
    HttpResponse<T> execute() throws Exception;

    void cancel();
}
