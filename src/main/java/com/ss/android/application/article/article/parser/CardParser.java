package com.ss.android.application.article.article.parser;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.card.CardModel;

import org.json.JSONObject;

/**
 * A parser for one type of article card.
 */
public interface CardParser<T extends CardModel> {
    /**
     * An integer representing a type of card.
     * @return The card type handled by this parser.
     */
    int getType();

    /**
     * Parse a card object from a JSON object.
     *
     * @param cellRef The cell the card is associated to.
     * @param jsonObject An object for the extended object.
     * @return An object, or null if any error happens
     */
    T parse(CellRef cellRef, JSONObject jsonObject);

    /**
     * The registry checks this before parse. Returning false skips the JSON, and no cell is added.
     */
    boolean accepts(int type, JSONObject jsonObject);
}
