package com.ss.android.application.article.video;

/** A media player that keeps the exception behind its last error. */
public interface ErrorReporter {
    Exception getException();
}
