// Stands in for the maker's repackaged Okio BufferedSink (com.ss.okio.BufferedSink): wraps the real okio.BufferedSink.
package com.ss.okio;

import java.io.Closeable;
import java.io.IOException;

public final class BufferedSink implements Closeable {
    private final okio.BufferedSink delegate;

    BufferedSink(okio.BufferedSink delegate) {
        this.delegate = delegate;
    }

    public BufferedSink writeUtf8(String s) throws IOException {
        delegate.writeUtf8(s);
        return this;
    }

    public void flush() throws IOException {
        delegate.flush();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}
