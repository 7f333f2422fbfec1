package com.ss.android.wenda.utils;

import java.util.HashMap;

/**
 * Request parameters of the Q&A API: names to string values.
 */
public class ParamsMap extends HashMap<String, String> {
}
