/*
 * Shows a question's folded answers through a FoldAnswerListLoader, which is returned by both
 * presenter factories. It hides the toolbar, top shadow and more icon, and draws dividers between
 * items. On the first showData call with hasCache set, it inserts a header with the fold reason
 * title before the base class renders, then requests a bottom spacer. Tapping the header opens the
 * reason's open_url through SchemaRouter when that URL is non-empty.
 */
package com.ss.android.wenda.list.answer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.article.view.ClickListenerWithFlag;
import com.ss.android.article.pagenewark.R;
import com.ss.android.wenda.common.mvp.presenter.AnswerListModel;
import com.ss.android.wenda.common.pagelist.PageListPresenter;
import com.ss.android.wenda.list.data.FoldAnswerListLoader;
import com.ss.android.wenda.model.FoldReason;
import com.ss.android.wenda.response.FoldAnswerListResponse;
import com.ss.android.wenda.widget.DividerDecoration;

import java.util.List;

public class FoldAnswerListFragment extends BaseAnswerListFragment {
    private View foldHeaderView;

    @Override
    protected PageListPresenter createPresenter2(Context context) {
        return createFoldPresenter(context);
    }

    @Override
    protected AnswerListModel createPresenter(Context context) {
        return createFoldPresenter(context);
    }

    /**
     * Override point for both factory methods; getPresenter is later cast to FoldAnswerListLoader,
     * so overrides must still return that type.
     */
    protected FoldAnswerListLoader createFoldPresenter(Context context) {
        return new FoldAnswerListLoader(getActivity());
    }

    @Override
    protected void bindData(View view, Bundle savedInstanceState) {
        super.bindData(view, savedInstanceState);
        titleBar.setMoreIconVisibility(false);
        UIUtils.setViewVisibility(answerToolbar, View.GONE);
        UIUtils.setViewVisibility(findView(R.id.shadow_top), View.GONE);
        // Dividers go between items only, with none drawn under headers such as the fold header
        // and none after the footer.
        DividerDecoration divderDecoration = new DividerDecoration();
        divderDecoration.setDivider(ContextCompat.getDrawable(getActivity(), R.drawable.list_item_decoration));
        divderDecoration.setDrawUnderHeaders(false);
        divderDecoration.setFooterDividerEnabled(false);
        recyclerView.addItemDecoration(divderDecoration);
    }

    @Override
    public void showData(boolean hasCache, boolean isRefresh, boolean hasError, List listData) {
        // foldHeaderView also works as a once-only flag: once built, it is never rebuilt. If the
        // response has no fold reason it stays null, so a later call tries again.
        if (hasCache && foldHeaderView == null) {
            foldHeaderView = createFoldHeaderView();
            if (foldHeaderView != null) {
                recyclerView.addHeaderView(foldHeaderView);
            }
        }

        // The header is inserted before the base class shows the data.
        super.showData(hasCache, isRefresh, hasError, listData);

        // The spacer is requested only when hasCache is set; its size check runs after layout
        // through the posted task.
        if (hasCache) {
            addBottomSpacer();
        }
    }

    private View createFoldHeaderView() {
        if (isDestroyed() || !isViewValid()) {
            return null;
        }
        // Reads the loader's last response; without a response or fold reason no header is shown.
        FoldAnswerListResponse response = ((FoldAnswerListLoader) getPresenter()).getResponse();
        FoldReason foldReason = null;
        if (response == null || response.fold_reason == null) {
            return null;
        }
        foldReason = response.fold_reason;
        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
            AbsListView.LayoutParams.WRAP_CONTENT));
        textView.setBackgroundResource(R.drawable.c5_bg);
        textView.setIncludeFontPadding(false);
        // 15dp and 11dp paddings are converted to pixels, and the t14 dimension is applied as a
        // raw pixel size, so no further scaling happens.
        int paddingHor = (int) UIUtils.dip2Px(getActivity(), 15f);
        int paddingVer = (int) UIUtils.dip2Px(getActivity(), 11f);
        textView.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
        textView.setTextColor(getResources().getColor(com.ss.android.media.R.color.c2));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.t14));
        textView.setText(foldReason.title);
        final FoldReason finalFoldReason = foldReason;
        textView.setOnClickListener(new ClickListenerWithFlag() {
            @Override
            public void onClick(View v, boolean isStateChanged) {
                // With an empty open_url the tap does nothing.
                if (!TextUtils.isEmpty(finalFoldReason.open_url)) {
                    SchemaRouter.getInstance().open(v.getContext(), finalFoldReason.open_url, null, null);
                }
            }
        });
        return textView;
    }

    @Override
    protected String getPageTag() {
        // Used as the adapter category and appended to apiParam by the base class.
        return "question_fold";
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
