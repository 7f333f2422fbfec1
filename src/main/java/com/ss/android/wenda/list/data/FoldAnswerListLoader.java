/*
 * Pages the folded answers of a question by handing requests to a new FoldAnswerListRequest. It
 * exposes the body of the response the page list currently holds, typed as FoldAnswerListResponse,
 * so callers can read that page's fields directly.
 */
package com.ss.android.wenda.list.data;

import android.content.Context;

import com.ss.android.wenda.common.pagelist.PageList;
import com.ss.android.wenda.common.pagelist.PageListPresenter;
import com.ss.android.wenda.common.pagelist.PageListView;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.response.FoldAnswerListResponse;
import com.ss.android.wenda.response.SimpleApiResponse;

public class FoldAnswerListLoader extends PageListPresenter<PageListView<Answer>, SimpleApiResponse<FoldAnswerListResponse>, Answer> {
    public FoldAnswerListLoader(Context context) {
        super(context);
    }

    @Override
    protected PageList<SimpleApiResponse<FoldAnswerListResponse>, Answer> createPageList() {
        return new FoldAnswerListRequest();
    }

    public FoldAnswerListResponse getResponse() {
        // Returns null before any response is held. Otherwise it unwraps the data field of the
        // stored SimpleApiResponse.
        return pageList.getData() == null ? null : pageList.getData().data;
    }

}
