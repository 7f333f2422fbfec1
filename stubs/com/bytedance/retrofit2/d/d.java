// Stands in for the TypedByteArray of the maker's Retrofit fork (com.bytedance.retrofit2.d.d): bytes with a MIME type.
package com.bytedance.retrofit2.d;

import java.io.IOException;
import java.io.OutputStream;

public class d implements g {
    private final String mimeType;
    private final byte[] bytes;

    public d(String mimeType, byte[] bytes) {
        this.mimeType = mimeType == null ? "application/unknown" : mimeType;
        // Null bytes become an empty array here, whereas Retrofit's TypedByteArray throws
        // NullPointerException.
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public String mimeType() {
        return mimeType;
    }

    @Override
    public long length() {
        return bytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }
}
