package com.ss.android.wenda.common.pagelist;

import java.util.List;

import com.ss.android.wenda.common.mvp.presenter.MvpView;

/**
 * View for a paged list. Its refresh flags come from PageList.isDataStale.
 */
public interface PageListView<MODEL> extends MvpView {

    /* <p>
     * 数据展示
     *
     * @param refresh     是否刷新操作
     * @param cache       是否缓存数据
     * @param hasMore     是否还有更多
     * @param dataList    数据列表
     */
    void showData(boolean refresh, boolean cache, boolean hasMore, List<MODEL> dataList);

    /**
     * <p>
     * 重置列表
     */
    void resetList();

    /* <p>
     * 错误展示
     *
     * @param refresh     是否刷新操作
     * @param throwable   错误信息
     * @param isEmpty     是否为空
     */
    void showError(boolean refresh, Throwable throwable, boolean isEmpty);

    /**
     * Called when a load starts. cache is true when reading from the cache rather than the
     * network.
     */
    void showLoading(boolean refresh, boolean cache);
}
