/*
 * Plain holder of a count and a list of string key/value pairs.
 */
package com.ss.android.application.article.detail;

import java.util.ArrayList;

public class ArticleExtraInfo {
    public int count;
    public ArrayList<KeyValue> items;

    public static class KeyValue {
        public String key;
        public String value;
    }
}
