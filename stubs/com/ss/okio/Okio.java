// Stands in for the maker's repackaged Okio (com.ss.okio): hands on to the real Okio on the class path.
package com.ss.okio;

import java.io.File;
import java.io.FileNotFoundException;

public final class Okio {
    private Okio() {
    }

    public static okio.Source source(File file) throws FileNotFoundException {
        return okio.Okio.source(file);
    }

    public static okio.Sink sink(File file) throws FileNotFoundException {
        return okio.Okio.sink(file);
    }

    public static BufferedSource buffer(okio.Source source) {
        return new BufferedSource(okio.Okio.buffer(source));
    }

    public static BufferedSink buffer(okio.Sink sink) {
        return new BufferedSink(okio.Okio.buffer(sink));
    }
}
