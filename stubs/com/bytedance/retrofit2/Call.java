// Stands in for the call type of the maker's Retrofit fork (com.bytedance.retrofit2.Call); b_2 is the one kind.
package com.bytedance.retrofit2;

public interface Call<T> extends HttpCall<T> {
}
