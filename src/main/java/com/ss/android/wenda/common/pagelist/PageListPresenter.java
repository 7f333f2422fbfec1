/*
 * Presenter that connects a PageList to a PageListView. It builds the page list in onCreate and
 * registers itself as its listener. It then turns load start, finish and error into showLoading,
 * showData and showError whenever a view is attached. refresh and reloadFromNetwork clear the
 * view's list and start a refresh, the latter skipping the cache, and loadMore asks for the next
 * page. Before onCreate pageList is null, so these methods do nothing or return false.
 */
package com.ss.android.wenda.common.pagelist;

import android.content.Context;
import android.os.Bundle;

import com.ss.android.wenda.common.mvp.presenter.BasePresenter;
import com.ss.android.wenda.utils.ParamsMap;

public abstract class PageListPresenter<MVPVIEW extends PageListView<MODEL>, PAGE, MODEL>
        extends BasePresenter<MVPVIEW> implements PageListListener {

    protected PageList<PAGE, MODEL> pageList;

    public PageListPresenter(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle params, Bundle savedState) {
        super.onCreate(params, savedState);
        // A fresh page list is built on every onCreate, and MvpFragment calls onCreate on each
        // view creation, so each new view starts with new paging state.
        pageList = createPageList();
        pageList.addListener(this);
    }

    protected abstract PageList<PAGE, MODEL> createPageList();

    public PageList<PAGE, MODEL> getPageList() {
        return pageList;
    }

    public void setParams(ParamsMap params) {
        if(pageList != null) {
            pageList.setParams(params);
        }
    }

    public boolean hasMore() {
        return pageList != null && pageList.hasMore();
    }

    public void reloadFromNetwork() {
        if(pageList != null) {
            if(isViewAttached()) {
                getView().resetList();
            }
            pageList.refresh(true);
        }
    }

    public void refresh() {
        if(pageList != null) {
            if(isViewAttached()) {
                getView().resetList();
            }
            pageList.refresh();
        }

    }

    public void loadMore() {
        if(pageList != null) {
            pageList.load();
        }

    }

    public boolean isLoading() {
        return pageList != null && pageList.isLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(pageList != null) {
            // Unregistering keeps results that arrive after teardown from reaching this presenter,
            // although a request already running still completes inside the page list.
            pageList.removeListener(this);
        }
    }

    @Override
    public void onLoadError(boolean refresh, Throwable error) {
        if(isViewAttached()) {
            // isEmpty lets the view choose between a full-page error and an error below items it
            // already shows.
            getView().showError(refresh, error, pageList.isEmpty());
        }
    }

    @Override
    public void onLoadStarted(boolean refresh, boolean cache) {
        if(isViewAttached()) {
            getView().showLoading(refresh, cache);
        }
    }

    @Override
    public void onLoadFinished(boolean refresh, boolean cache) {
        if(isViewAttached()) {
            // The view gets a copy of the items, so later pages do not change the list it holds.
            getView().showData(refresh, cache, pageList.hasMore(), pageList.copyItems());
        }
    }

}
