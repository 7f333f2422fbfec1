/*
 * Maps card type numbers to parsers and fills the map once in the static block. addCard and
 * applyCard look up the parser for a type, check accepts, parse, and attach the parsed model to
 * the cell.
 */
package com.ss.android.application.article.article.parser;

import android.util.SparseArray;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.article.community.feed.card.topicrecommend.model.TopicRecommendParser;
import com.ss.android.card.CardModel;

import java.util.List;

import org.json.JSONObject;

/**
 * A registry for all kinds of CardParsers.
 */
public class CardParserRegistry {

    /**
     * Keyed by each parser's getType; registering a second parser for the same type replaces the
     * first.
     */
    private static SparseArray<CardParser> parsers = new SparseArray<>();

    static {
        registerParser(new TopicRecommendParser());
    }

    public static boolean addCard(int type, String category, String
            listCategory, long behotTime, JSONObject json, List<CellRef> results) {
        CellRef cell = new CellRef(type, category, listCategory, behotTime);
        if (!applyCard(type, cell, json)) {
            return false;
        }
        // The cell is added only after the card applied, so a card that is rejected or fails to
        // parse never reaches results.
        results.add(cell);
        return true;
    }

    public static boolean applyCard(int type, CellRef cellRef, JSONObject json) {
        CardParser parser = getParser(type);
        if (parser == null || cellRef == null) {
            return false;
        }

        if (!parser.accepts(type, json)) return false;
        CardModel result = parser.parse(cellRef, json);
        if (result == null) {
            return false;
        }

        cellRef.putExtension(result);
        return true;
    }

    public static CardParser getParser(int type) {
        return parsers.get(type);
    }

    private static void registerParser(CardParser parser) {
        if (parser == null) {
            return;
        }
        parsers.put(parser.getType(), parser);
    }
}
