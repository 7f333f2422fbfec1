// Stands in for the maker's obfuscated TTNet config flag holder (com.bytedance.ttnet.config.a): a is set when https must fall back to http.
package com.bytedance.ttnet.config;

public class a_2 {
    public static volatile boolean a = false;
}
