package com.ss.android.network;

/** A resource served from a local file; see NetworkResource. */
public class FileResource extends NetworkResource {
}
