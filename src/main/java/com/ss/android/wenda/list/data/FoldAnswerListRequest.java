/*
 * Requests pages of a question's folded answers from the questionother brow endpoint. Two clients
 * are supported, standard Retrofit and the ByteDance Retrofit variant. Both call the same path
 * with the same params after requestNetwork has set offset and count. checkHasMore reads the
 * body's has_more flag. appendItems adds the returned answers, clearing the list first when the
 * data is stale, so a refresh starts again from offset 0.
 */
package com.ss.android.wenda.list.data;

import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.wenda.common.pagelist.PageList;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.network.ITTNetWendaApi;
import com.ss.android.wenda.network.IWendaApi;
import com.ss.android.wenda.network.ServiceFactory;
import com.ss.android.wenda.response.FoldAnswerListResponse;
import com.ss.android.wenda.response.SimpleApiResponse;
import com.ss.android.wenda.utils.ParamsMap;

import java.util.List;

import retrofit2.Call;

public class FoldAnswerListRequest extends PageList<SimpleApiResponse<FoldAnswerListResponse>, Answer> {

    @Override
    protected Call<SimpleApiResponse<FoldAnswerListResponse>> createCall() {
        // Paging values are written just before the call is built, so each call carries the
        // current offset.
        requestNetwork();
        return ServiceFactory.createService(ApiEndpoints.httpsIUrl, IWendaApi.class).foldAnswerList(
                "/buzzqa/v1/questionother/brow/", params);
    }

    @Override
    protected com.bytedance.retrofit2.Call<SimpleApiResponse<FoldAnswerListResponse>> createRetrofitCall() {
        requestNetwork();
        return ServiceFactory.createTtService(ApiEndpoints.httpsIUrl, ITTNetWendaApi.class).foldAnswerList(
                "/buzzqa/v1/questionother/brow/", params);
    }

    /**
     * The params map is created once and shared by both call builders. Only offset and count are
     * overwritten, and other entries are kept.
     */
    private void requestNetwork() {
        if (params == null) {
            params = new ParamsMap();
        }

        // The offset is 0 with no data yet or stale data, and otherwise the server's last returned
        // offset. Example: a previous offset of 12 gives offset=12, count=12 on the next call.
        int offset = getData() == null || isDataStale() ?
                     0 : getData().data.offset;

        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(12));
    }

    @Override
    protected boolean checkHasMore(SimpleApiResponse<FoldAnswerListResponse> data) {
        // has_more must be positive. A null response or body means no more pages.
        return data != null
                && data.data != null
                && data.data.has_more > 0;
    }

    @Override
    protected void appendItems(SimpleApiResponse<FoldAnswerListResponse> data, List<Answer> list) {
        // If anything is null, the list is left unchanged.
        if (data == null
                || data.data == null
                || data.data.ans_list == null
                || list == null) {
            return;
        }

        // Clearing on stale data makes a refresh replace the old folded answers instead of
        // appending to them, matching the offset reset to 0.
        if (isDataStale()) {
            list.clear();
        }
        list.addAll(data.data.ans_list);
    }
}
