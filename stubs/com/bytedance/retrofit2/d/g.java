// Stands in for the TypedOutput of the maker's Retrofit fork (com.bytedance.retrofit2.d.g): a typed body or part.
package com.bytedance.retrofit2.d;

import java.io.IOException;
import java.io.OutputStream;

public interface g {
    /** The file name of the part, or null. */
    String fileName();

    /** The MIME type, or null. */
    String mimeType();

    /** The length in bytes, or -1 when unknown. */
    long length();

    void writeTo(OutputStream out) throws IOException;
}
