package com.ss.android.network;

/** A fetched page; see NetworkResource. */
public class NetworkResponse extends NetworkResource {
}
