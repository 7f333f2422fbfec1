// Stands in for the TypedFile of the maker's Retrofit fork (com.bytedance.retrofit2.d.e): a file with a MIME type.
package com.bytedance.retrofit2.d;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class e implements g {
    private final String mimeType;
    private final File file;

    /**
     * Retrofit's TypedFile throws on a null file and keeps a null MIME type, but this stub does
     * neither.
     */
    public e(String mimeType, File file) {
        this.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
        this.file = file;
    }

    public File file() {
        return file;
    }

    @Override
    public String fileName() {
        return file.getName();
    }

    @Override
    public String mimeType() {
        return mimeType;
    }

    @Override
    public long length() {
        return file.length();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int r;
            while ((r = in.read(buf)) != -1) {
                out.write(buf, 0, r);
            }
        }
    }
}
