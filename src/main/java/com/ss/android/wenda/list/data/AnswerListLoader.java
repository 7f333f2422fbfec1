/*
 * Pages the answers of a question by handing requests to a new AnswerListRequest. It exposes the
 * body of the response the page list currently holds, so the fragment can read question details,
 * the fold schema and status fields from it.
 */
package com.ss.android.wenda.list.data;

import android.content.Context;

import com.ss.android.wenda.common.pagelist.PageList;
import com.ss.android.wenda.common.pagelist.PageListPresenter;
import com.ss.android.wenda.common.pagelist.PageListView;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.response.AnswerListResponse;
import com.ss.android.wenda.response.SimpleApiResponse;

public class AnswerListLoader extends PageListPresenter<PageListView<Answer>, SimpleApiResponse<AnswerListResponse>, Answer> {
    public AnswerListLoader(Context context) {
        super(context);
    }

    @Override
    protected PageList<SimpleApiResponse<AnswerListResponse>, Answer> createPageList() {
        return new AnswerListRequest();
    }

    public AnswerListResponse getResponse() {
        // Returns null before any response is held. Otherwise it unwraps the data field of the
        // stored SimpleApiResponse.
        return pageList.getData() == null ? null : pageList.getData().data;
    }

}
