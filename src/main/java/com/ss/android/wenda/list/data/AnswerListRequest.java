/*
 * Requests pages of a question's answers from the brow endpoint. Two clients are supported,
 * standard Retrofit and the ByteDance Retrofit variant. Both call the same path with the same
 * params after requestNetwork has set offset and count. checkHasMore reads the body's has_more
 * flag. appendItems adds the returned answers, clearing the list first when the data is stale, so
 * a refresh restarts at offset 0 with an empty list.
 */
package com.ss.android.wenda.list.data;

import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.wenda.common.pagelist.PageList;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.network.ITTNetWendaApi;
import com.ss.android.wenda.network.IWendaApi;
import com.ss.android.wenda.network.ServiceFactory;
import com.ss.android.wenda.response.AnswerListResponse;
import com.ss.android.wenda.response.SimpleApiResponse;
import com.ss.android.wenda.utils.ParamsMap;

import java.util.List;

import retrofit2.Call;

public class AnswerListRequest extends PageList<SimpleApiResponse<AnswerListResponse>, Answer> {
    @Override
    protected Call<SimpleApiResponse<AnswerListResponse>> createCall() {
        // Offset and count are refreshed just before the call is built, so each call carries the
        // paging position at that moment.
        requestNetwork();
        return ServiceFactory.createService(ApiEndpoints.httpsIUrl, IWendaApi.class).answerList(
                "/buzzqa/v1/question/brow/", params);
    }

    @Override
    protected com.bytedance.retrofit2.Call<SimpleApiResponse<AnswerListResponse>> createRetrofitCall() {
        requestNetwork();
        return ServiceFactory.createTtService(ApiEndpoints.httpsIUrl, ITTNetWendaApi.class).answerList(
                "/buzzqa/v1/question/brow/", params);
    }

    /**
     * The params map is created once and shared by both call builders. Only offset and count are
     * overwritten, and any other entries already in it are kept.
     */
    private void requestNetwork() {
        if (params == null) {
            params = new ParamsMap();
        }

        // The offset is 0 when nothing is loaded or the data is stale. Otherwise it is the offset
        // the server returned last time. Example: a last response with offset 24 makes the next
        // request offset=24, count=12.
        int offset = getData() == null || isDataStale() ?
                     0 : getData().data.offset;

        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(12));
    }

    @Override
    protected boolean checkHasMore(SimpleApiResponse<AnswerListResponse> data) {
        // has_more must be positive. A null response or body means no more pages.
        return data != null
                && data.data != null
                && data.data.has_more > 0;
    }

    @Override
    protected void appendItems(SimpleApiResponse<AnswerListResponse> data, List<Answer> list) {
        // If anything is null, the list is left unchanged.
        if (list == null
                || data == null
                || data.data == null
                || data.data.ans_list == null) {
            return;
        }

        // Stale data means a refresh, so old answers are dropped before the new page, matching the
        // offset reset to 0.
        if (isDataStale()) {
            list.clear();
        }
        list.addAll(data.data.ans_list);
    }
}
