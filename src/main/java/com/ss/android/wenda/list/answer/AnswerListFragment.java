/*
 * Shows the answers to one question, with a question header above the list, a bottom toolbar, and
 * a footer that leads to folded answers. Pages come from AnswerListLoader. The first showData that
 * finds a question in the loader's response builds a share Article from it and binds the header
 * and toolbar, and later pages only go through the base class. Toolbar taps and share dialog items
 * lead to follow, share, answer, ask, delete and edit actions. AnswerInfo events for the same
 * question raise the answer count and add the fold footer if it is not there yet. Timing and
 * network results are reported to WendaMonitorHelper, tagged 0 for the first page and 1 for later
 * pages.
 */
package com.ss.android.wenda.list.answer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.DetailActionListener;
import com.ss.android.application.article.share.ShareActionDialog;
import com.ss.android.article.pagenewark.R;
import com.ss.android.detailaction.ActionItem;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.callback.CallbackWrapper;
import com.ss.android.wenda.ask.activity.AskActivity;
import com.ss.android.wenda.common.mvp.presenter.AnswerListModel;
import com.ss.android.wenda.common.pagelist.PageListPresenter;
import com.ss.android.wenda.list.data.AnswerListLoader;
import com.ss.android.wenda.list.view.AnswerListToolbar;
import com.ss.android.wenda.list.view.FoldAnswerFooterView;
import com.ss.android.wenda.list.view.QuestionHeaderView;
import com.ss.android.wenda.monitor.WendaMonitorHelper;
import com.ss.android.wenda.network.ApiCallback;
import com.ss.android.wenda.network.WendaRequests;
import com.ss.android.wenda.payload.AnswerInfo;
import com.ss.android.wenda.payload.CountHolder;
import com.ss.android.wenda.response.SimpleApiResponse;
import com.ss.android.wenda.utils.ArticleShareHelper;
import com.ss.android.wenda.utils.UrlParamUtils;
import com.ss.android.wenda.utils.WendaUtils;
import com.ss.android.wenda.widget.DividerDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerListFragment extends BaseAnswerListFragment implements
        AnswerListToolbar.ActionListener {

    /**
     * Inflated and hidden in initExtras, then bound to the question on the first showData that has
     * one.
     */
    private QuestionHeaderView questionHeader;

    /**
     * Inflated lazily by addFooter and reused after that. While it is null, onAnswerPost treats
     * the footer as never added.
     */
    private FoldAnswerFooterView foldFooter;

    /**
     * Set only when the host is an AbsActivity. onRepost and onMoreClick do nothing while it is
     * null.
     */
    private ArticleShareHelper shareHelper;

    /**
     * Share model built from the question. It stays null until the first response that carries a
     * question.
     */
    private Article article;

    /**
     * Built on the first confirmed delete and reused for later deletes.
     */
    private ApiCallback<SimpleApiResponse<Void>> deleteCallback;

    /**
     * Both presenter factories return a fresh AnswerListLoader from createLoader2, and
     * getPresenter is cast to AnswerListLoader throughout this class.
     */
    @Override
    protected PageListPresenter createPresenter2(Context context) {
        return createLoader2(context);
    }

    @Override
    protected AnswerListModel createPresenter(Context context) {
        return createLoader2(context);
    }

    protected AnswerListLoader createLoader2(Context context) {
        // The passed context is ignored. The loader gets the host activity instead.
        return new AnswerListLoader(getActivity());
    }

    @Override
    protected void initExtras() {
        questionHeader = (QuestionHeaderView) LayoutInflater.from(getActivity()).inflate(
                R.layout.answer_list_question_header, recyclerView, false);
        // The header is added to the recycler while hidden, so nothing shows above the list before
        // data binds.
        UIUtils.setViewVisibility(questionHeader, View.GONE);
        recyclerView.addHeaderView(questionHeader);
    }

    @Override
    protected void bindData(View rootView, Bundle savedInstanceState) {
        super.bindData(rootView, savedInstanceState);

        titleBar.setAskIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_combined_shape));
        // Routes toolbar taps to onFavor, onRepost, onAnswer, onAsk and onMoreClick.
        answerToolbar.setClickCallback(this);

        DividerDecoration spacingDecoration = new DividerDecoration();
        spacingDecoration.setDivider(ContextCompat.getDrawable(getActivity(), R.drawable.list_item_decoration));
        spacingDecoration.setDrawUnderHeaders(true);
        spacingDecoration.setFooterDividerEnabled(false);
        recyclerView.addItemDecoration(spacingDecoration);

        // Without an AbsActivity host no share helper is built, and the header gets none either.
        if (getActivity() instanceof AbsActivity) {
            shareHelper = new ArticleShareHelper((AbsActivity) getActivity(), ArticleShareHelper.TYPE_LIST, extJson, apiParam);
            questionHeader.setWDShareHelper(shareHelper);
        }
    }

    @Override
    public void showLoading(boolean firstLoad, boolean isCache) {
        super.showLoading(firstLoad, isCache);

        // Starts the refresh timing that showData closes out with its report calls, or that
        // showError reports as an error.
        WendaMonitorHelper.startListRefresh();
    }

    @Override
    public void showData(boolean isFirstLoad, boolean isCache, boolean hasMore, List data) {

        // Runs only until a question is captured. If the response exists but holds no question,
        // the method returns before super.showData, so this page is not shown.
        if (question == null && ((AnswerListLoader) getPresenter()).getResponse() != null) {
            question = ((AnswerListLoader) getPresenter()).getResponse().question;
            if (question == null) {
                return;
            }

            answerToolbar.bindQuestion(question);

            // Builds the article from the question's share data, keyed by the numeric qid. If that
            // yields nothing, it falls back to a bare Article with the same id.
            article = WendaUtils.articleFromShareInfo(WendaUtils.parseLong(question.qid).longValue(),
                    question.share_data);
            if (article == null) {
                article = new Article(WendaUtils.parseLong(question.qid).longValue(), 0L, 0);
            }
            article.mQuestion = question;

            questionHeader.bindArticle(article,
                    ((AnswerListLoader) getPresenter()).getResponse().question_header_content_fold_max_count,
                    getFragmentManager(),
                    extJson,
                    ((AnswerListLoader) getPresenter()).getResponse().status_url,
                    ((AnswerListLoader) getPresenter()).getResponse().status_tips);
            // With status 3 the toolbar is left as it was. Any other status makes it visible.
            if (question.status != 3) {
                UIUtils.setViewVisibility(answerToolbar, View.VISIBLE);
            }
        }

        super.showData(isFirstLoad, isCache, hasMore, data);

        // Example: with hasMore false and normal_ans_count 5, the fold footer is added and the
        // load-more footer switches to retry. An empty page also triggers retry, even without the
        // fold footer.
        boolean showFooter = !hasMore
                && question != null
                && question.normal_ans_count > 0;
        if (showFooter) {
            addFooter();
        }
        if (showFooter || CollectionUtils.isEmpty(data)) {
            footer.showRetry();
        }

        // The bottom spacer is added once, on the first page only.
        if (isFirstLoad) {
            addBottomSpacer();
        }

        // Monitor calls take 0 for the first page and 1 for later pages. The total load time is
        // reported only on the first page.
        if (isFirstLoad) {
            WendaMonitorHelper.reportListNetwork(0, 0, null);
            WendaMonitorHelper.reportListTime(0);
            WendaMonitorHelper.reportListLoadTotalTime();
        } else {
            WendaMonitorHelper.reportListNetwork(1, 0, null);
            WendaMonitorHelper.reportListTime(1);
        }
    }

    @Override
    public void showError(boolean isFirstLoad,Throwable t,boolean isCache) {
        super.showError(isFirstLoad,t,isCache);

        // Uses the same 0 for first page and 1 for later pages as showData.
        WendaMonitorHelper.reportListNetworkError(isFirstLoad ? 0 : 1, t);
    }

    /**
     * Callers must make sure question is non-null, because its normal_ans_count is read without a
     * check. The footer gets that count, the response's fold_schema and extJson.
     */
    private void addFooter() {
        if (((AnswerListLoader) getPresenter()).getResponse() == null) {
            return;
        }
        if (foldFooter == null) {
            foldFooter = (FoldAnswerFooterView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.fold_answer_layout, recyclerView, false);
        }
        foldFooter.setFoldClick(question.normal_ans_count,
                ((AnswerListLoader) getPresenter()).getResponse().fold_schema,
                extJson);
        recyclerView.addFooterView(foldFooter);
    }

    @Override
    protected void showEmptyRetry() {
        super.showEmptyRetry();
        // The no-answer view shows only when a question exists, its status is not 3, and both
        // normal_ans_count and nice_ans_count are 0.
        questionHeader.setNoAnswerViewVisibility(question != null
                && question.status != 3
                && question.normal_ans_count == 0
                && question.nice_ans_count == 0);
    }

    /**
     * Handles taps on share dialog items for this question. Any action type other than 19 or 20
     * just dismisses the dialog.
     */
    private DetailActionListener actionListener = new DetailActionListener<ActionItem, ShareActionDialog>() {

        @Override
        public void onItemClick(ShareActionDialog dialog, View view, ActionItem actionItem) {
            switch (actionItem.action.getType()) {
                // delete question
                case 19:
                    // Returning here skips dialog.dismiss, so the share dialog stays open behind
                    // the toast.
                    if (question.can_delete == 0) {
                        ToastUtils.showResText(R.string.question_cannot_delete,
                                Toast.LENGTH_SHORT);
                        return;
                    }

                    final AlertDialog.Builder builder = new
                            AlertDialog.Builder(
                            getActivity());
                    builder.setMessage(R.string.question_delete_hint);
                    builder.setPositiveButton(com.ss.android.R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The confirm tap can arrive after the activity has started finishing,
                            // and then nothing is sent.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            if (deleteCallback == null) {
                                deleteCallback = new ApiCallback<SimpleApiResponse<Void>>() {
                                    @Override
                                    public void onSuccess(SimpleApiResponse<Void> payload) {
                                        // On success a CountHolder(2) is posted on EventBus before
                                        // the screen closes. On failure the screen closes too, so
                                        // either result leaves the page.
                                        EventBus.getDefault().post(new CountHolder(2));
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            getActivity().finish();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable throwable) {
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            getActivity().finish();
                                        }
                                    }
                                };
                            }

                            // The request is sent for the qid field, with apiParam, through
                            // CallbackWrapper.wrap.
                            WendaRequests.deleteQuestion(qid, apiParam, CallbackWrapper.wrap(deleteCallback));
                        }
                    });
                    builder.setNegativeButton(com.ss.android.R.string.cancel, null);
                    builder.show();
                    break;
                // edit question
                case 20:
                    // As with delete, returning here leaves the share dialog open.
                    if (question.can_edit == 0) {
                        ToastUtils.showResText(R.string.question_cannot_edit,
                                Toast.LENGTH_SHORT);
                        return;
                    }
                    Intent intent = new Intent(getContext(), AskActivity.class);
                    // The whole question object goes to AskActivity as the question_info extra.
                    intent.putExtra("question_info", question);
                    getContext().startActivity(intent);
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    };

    @Override
    public void onFavor() {
        // The bottom bar favor button toggles follow, with bottom_bar as the enter-from value.
        toggleFollow("bottom_bar");
    }

    @Override
    public void onRepost() {
        if (article == null
                || question == null
                || shareHelper == null) {
            return;
        }

        // Before the article is handed to the share helper, it gets the current follow state: any
        // positive is_follow counts as followed.
        article.mUserRepin = question.is_follow > 0;
        shareHelper.shareArticle(article, EventHelper.ShareTargets.TOOL_BAR, actionListener);
    }

    @Override
    public void onAnswer() {
        if (question == null) {
            return;
        }

        final Bundle args = new Bundle();
        // enter_from in apiParam is rewritten to write_answer. The route is opened from the
        // question's post_answer_url together with the question title.
        args.putString("api_param", UrlParamUtils.updateEnterFrom(apiParam,
                "write_answer"));
        args.putString("qTitle", question.title);
        SchemaRouter.getInstance().open(getActivity(), question.post_answer_url, args, null);
    }

    @Override
    public void onAsk() {
        // Opens AskActivity with no extras, whether or not a question has loaded.
        Intent intent = new Intent();
        intent.setClass(getActivity(), AskActivity.class);
        startActivity(intent);
    }

    @Override
    public void onMoreClick() {
        if (question == null
                || shareHelper == null
                || article == null) {
            return;
        }
         // For status 3 the article is shared at position 4 and mUserRepin is not refreshed. Other
         // statuses sync the follow state first.
         if (question.status == 3) {
             shareHelper.shareArticleAtPosition(article, EventHelper.ShareTargets.NAVIGATION_BAR, 4, actionListener);
         } else {
             article.mUserRepin = question.is_follow > 0;
             shareHelper.shareArticle(article, EventHelper.ShareTargets.NAVIGATION_BAR, actionListener);
         }
    }

    @Override
    public void toggleFollow(String enterFrom) {
        super.toggleFollow(enterFrom);

        // After the base class toggles follow, the header counts are redrawn from the updated
        // question.
        questionHeader.bindCounts(question);
    }

    /**
     * Runs on the main thread for each AnswerInfo posted on EventBus. Events are ignored once the
     * activity is gone or the view is not ready.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerPost(AnswerInfo answerInfo) {
        if (isActivityGone() || !isViewReady()) {
            return;
        }

        // Only events whose text equals this screen's qid count.
        if (!TextUtils.equals(qid, answerInfo.text)) {
            return;
        }

        question.normal_ans_count++;
        if (questionHeader != null) {
            questionHeader.bindCounts(question);
        }
        questionHeader.setNoAnswerViewVisibility(false);

        // Example: the count goes from 0 to 1 with no fold footer yet. The spacer is removed, the
        // footer is added, and the spacer is added again so it stays below the footer. With an
        // existing footer, only its count is updated.
        if (question.normal_ans_count > 0) {
            if (foldFooter == null) {
                if (spacerView != null) {
                    recyclerView.removeFooterView(spacerView);
                }
                addFooter();
                addBottomSpacer();
            } else {
                foldFooter.setFoldCount(question.normal_ans_count);
            }
        }
    }

    @Override
    protected boolean isLoadMoreOnEmpty() {
        return true;
    }

    @Override
    protected String getPageTag() {
        return "question";
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
