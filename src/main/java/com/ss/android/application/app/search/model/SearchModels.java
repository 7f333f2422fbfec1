/*
 * Gson data classes for search replies: suggestion lists with highlight ranges, and hot words with
 * a line count. @SerializedName maps the JSON keys, so "keyword" fills keyWord and "hot_words"
 * fills hotWords.
 */
package com.ss.android.application.app.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 搜索相关 model
 */
public class SearchModels {

    public static class SuggestionsResult {
        @SerializedName("suggestions")
        public ArrayList<Highlight> suggestions;
    }

    public static class Highlight {
        /**
         * When "start" or "end" is missing from the JSON, the int keeps its default of 0.
         */
        @SerializedName("start")
        public int start;
        @SerializedName("end")
        public int end;
        @SerializedName("keyword")
        public String keyWord;
    }

    public static class HotWordsResult {
        @SerializedName("lines")
        public int lines;
        @SerializedName("hot_words")
        public ArrayList<HotWord> hotWords;

        public static class HotWord {
            @SerializedName("type")
            public String type;
            @SerializedName("query")
            public String query;
            @SerializedName("attribute")
            public String attribute;
        }
    }

}
