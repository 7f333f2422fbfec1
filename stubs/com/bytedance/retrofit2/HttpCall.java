// Stands in for the call type of the maker's Retrofit fork (com.bytedance.retrofit2.HttpCall); b_2 is the one kind.
package com.bytedance.retrofit2;

public interface HttpCall<T> extends ApiCall<T> {
}
