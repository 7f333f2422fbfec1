/*
 * Exposes an answer list's extra JSON, API parameter string and view type.
 */
package com.ss.android.wenda.list.answer;

import com.ss.android.wenda.common.pagelist.PageListMarker;

public interface AnswerListConfig extends PageListMarker {
    String getExtJson();

    String getApiParam();

    int getViewType();
}
