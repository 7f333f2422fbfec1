// Stands in for the maker's TTNet wrapper (com.bytedance.ttnet_wrapper.apiclient): per-call options; the Retrofit fork reads the public timeout (ms) of an ExtraInfo argument.
package com.bytedance.ttnet_wrapper.apiclient;

public class RequestOptions {
    public long timeout;
}
