package com.ss.android.wenda.model;

/**
 * The "buzzqa" object of a feed cell: the schema its Q&A entry opens.
 */
public class DefaultBuzzQA {
    public String schema;
}
