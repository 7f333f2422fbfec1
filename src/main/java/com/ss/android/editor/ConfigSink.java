package com.ss.android.editor;

import java.util.Map;

/**
 * Receives configuration as three kinds of map: strings, boolean flags and further string values,
 * plus a reset.
 */
public interface ConfigSink {
    /**
     * Handles a map of String values.
     *
     * @param strings
     *            a map of Strings to set
     */
    public void setStrings(final Map<String, String> strings);

    /**
     * Handles a map of flags.
     *
     * @param flags
     *            a map of flags to set
     */
    public void setFlags(final Map<String, Boolean> flags);

    /**
     * Handles a map of further String values.
     *
     * @param values
     *            a map of values to be set
     */
    public void setValues(final Map<String, String> values);

    /**
     * Resets the sink.
     */
    public void reset();
}
