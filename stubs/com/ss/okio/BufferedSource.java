// Stands in for the maker's repackaged Okio BufferedSource (com.ss.okio.BufferedSource): wraps the real okio.BufferedSource.
package com.ss.okio;

import java.io.Closeable;
import java.io.IOException;

public final class BufferedSource implements Closeable {
    private final okio.BufferedSource delegate;

    BufferedSource(okio.BufferedSource delegate) {
        this.delegate = delegate;
    }

    public String readUtf8() throws IOException {
        return delegate.readUtf8();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}
