package com.ss.android.network;

/** A page request in flight, and what it has fetched so far. */
public class NetRequest extends NetworkResource {
}
