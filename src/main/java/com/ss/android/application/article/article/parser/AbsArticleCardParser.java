package com.ss.android.application.article.article.parser;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.card.CardModel;
import com.ss.android.framework.statistic.ErrorLogger;

import org.json.JSONObject;

public abstract class AbsArticleCardParser<T extends CardModel> implements CardParser<T> {
    @Override
    public T parse(CellRef cellRef, JSONObject json) {
        // A cell of another type is rejected, so each parser only handles its own getType().
        if (cellRef == null || json == null || cellRef.cellType != getType()) {
            return null;
        }

        String content = json.toString();
        T parseResult;
        // Any exception from a subclass is reported and turned into null. the raw content is kept
        // only on success.
        try {
            parseResult = parseCardContent(cellRef, json, content);
        } catch (Exception e) {
            ErrorLogger.report(e);
            return null;
        }

        cellRef.extraData = content;
        // the key under which the feed cache keeps the cell
        cellRef.cellKey = cellRef.category_name + "-" + cellRef.cellType + "-" + json.optLong("id");
        return parseResult;
    }

    protected abstract T parseCardContent(CellRef cellRef, JSONObject json, String content);
}
