/*
 * Builds a feed card model for a cell from its server JSON, using the globally registered
 * ArticleListStyleProvider, and stores the model on the cell.
 */
package com.ss.android.application.card;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.buzz.feed.data.ImpressionCardModel;
import com.ss.android.buzz.provider.ArticleListStyleProvider;
import com.ss.android.buzz.handler.BuzzGlobals;

import org.json.JSONObject;

public class ArticleListStyleHelper {

    /**
     * 从json数据中填充具体的卡片数据模型
     * @param cellRef 默认卡片参数,非卡片具体数据
     * @param data 卡片具体服务端数据
     */
    public static boolean fillListStyle(CellRef cellRef, JSONObject data) {
        ArticleListStyleProvider helper = BuzzGlobals.INSTANCE.getHandler();
        if (helper != null) {
            JSONObject item = data.optJSONObject("root_item");
            int listStyle = cellRef.listStyle;
            // A list_style inside root_item overrides the cell's own style; optInt yields 0 when
            // the value is not numeric.
            if (item != null && item.has("list_style")) {
                listStyle = item.optInt("list_style");
            }
            ImpressionCardModel cardData = helper.createCardData(listStyle, data);
            // Returns false and leaves feedData untouched when no provider is registered or the
            // provider builds no model. Once a provider exists, data must be non-null.
            if (cardData != null) {
                cellRef.feedData = cardData;
                return true;
            }
        }
        return false;
    }
}
