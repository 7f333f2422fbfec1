package com.ss.android.extension;

/** Extra data a feed cell carries, one per extension class. */
public interface CellExtension {
}
