// Stands in for the maker's TTNet wrapper (com.bytedance.ttnet_wrapper.apiclient): a request client and whether it can be used.
package com.bytedance.ttnet_wrapper.apiclient;

public interface ApiClient {
    boolean isAvailable();
}
