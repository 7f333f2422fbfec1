package com.ss.android.wenda.utils;

import java.util.HashMap;

/**
 * Request parameters of the Q&A API: names to string values.
 */
public class ParamsMap extends HashMap<String, String> {
    /** A null value is left out: the request then carries no such parameter. */
    @Override
    public String put(String key, String value) {
        return value == null ? get(key) : super.put(key, value);
    }
}
