/*
 * A screen that shows one answer, identified by a positive group_id in the launch intent; without
 * one it finishes immediately. It looks in AnswerDetailCache first, and on a miss it sends a
 * network request whose result is stored back into the cache. On either path the intent's detail
 * and smart types are stamped onto the data, and an AnswerDetailFragment is attached when an
 * answer is present. Toolbar and titlebar clicks go to that fragment when it exists. Leaving the
 * page goes through isEmpty, which opens the launch intent, resumes a saved previous-task intent,
 * or just finishes; loaded data survives recreation through the saved-instance bundle.
 */
package com.ss.android.wenda.detail;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.application.article.detail.DeleteView;
import com.ss.android.application.article.detail.DetailStatusView;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.uilib.base.page.slideback.SlideBackContainer;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.detail.AnswerDetailData;
import com.ss.android.wenda.monitor.WendaMonitorHelper;
import com.ss.android.wenda.network.ApiCallback;
import com.ss.android.wenda.network.WendaRequests;
import com.ss.android.wenda.response.SimpleApiResponse;
import com.ss.android.wenda.utils.JsonUtils;
import com.ss.android.wenda.utils.WendaUtils;

import java.util.List;

public class NewAnswerDetailActivity extends AbsSlideBackActivity implements
        DetailStatusView.RetryListener,
        DetailToolbarView.ClickCallback,
        SlideBackContainer.SlideBackCallback,
        AnswerDetailTitlebarView.ClickCallback,
        AnswerDetailCache.DetailDataCallback,
        AnswerDetailView,
        ApiCallback<SimpleApiResponse<AnswerDetailData>> {

    /**
     * Also used as the bundle key for the saved answer data.
     */
    private static String FRAGMENT_TAG = "NewAnswerDetailFragment";

    private int detailType;
    private int mSmartType = 0;
    private String mApiParam = null;
    private String mEntryType;
    private long groupId;
    /**
     * 0 selects the previous-task path in isEmpty; stays 1 when the stay_tt extra is absent.
     */
    private int stayType = 1;
    /**
     * Read from the intent only when stay_tt is 0.
     */
    private int previousTaskId = -1;
    private String previousTaskIntent = null;

    private DetailToolbarView toolbarView;
    private AnswerDetailTitlebarView titlebarView;
    private DeleteView deleteView;
    private DetailStatusView statusView;
    private View contentContainer;
    private AnswerDetailFragment detailFragment;

    private AnswerDetailData answerData;
    /**
     * Set by the fragment through setRefreshing; while true, back and slide-back skip the
     * fragment's handleBack.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().addFlags(0x1000000);
        }
        supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        super.onCreate(savedInstanceState);

        // On recreation the data is restored and the existing fragment gets its callback again, so
        // the non-null answerData skips the load below.
        if (savedInstanceState != null) {
            answerData = savedInstanceState.getParcelable(FRAGMENT_TAG);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (fragment instanceof AnswerDetailFragment) {
                detailFragment = (AnswerDetailFragment) fragment;
                detailFragment.setCallback(this);
            }
        }
        // A failed parse finishes before setContentView, so no views are bound in that case.
        if (!parseIntent()) {
            finish();
            return;
        }
        setStatusBarImmersive(true);
        onFinishCallback(this);
        setContentView(R.layout.answer_detail_activity);
        // 初始化View
        initPageViews();
        // 初次进入，尝试从本地加载
        if (answerData == null) {
            loadAnswerById();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(FRAGMENT_TAG, answerData);
        super.onSaveInstanceState(outState);
    }

    /**
     * 加载回答详情
     */
    private void fetchAnswerDetail() {
        statusView.showLoading();
        WendaRequests.loadAnswerDetail(mEntryType, String.valueOf(groupId),
                mApiParam, com.ss.android.utils.callback.WeakCallbackWrapper.wrap(NewAnswerDetailActivity.this));
    }

    /**
     * 尝试从本地获取回答详情，如果没有，则发请求获取。
     */
    private void loadAnswerById() {
        statusView.showLoading();
        AnswerDetailCache.getInstance().fetch(String.valueOf(groupId), this);
    }

    /**
     * 加载回答详情
     */
    private void reloadAnswer() {
        statusView.showLoading();
        WendaRequests.loadAnswerDetail(mEntryType, String.valueOf(groupId),
                mApiParam, com.ss.android.utils.callback.WeakCallbackWrapper.wrap(NewAnswerDetailActivity.this));
    }

    private void initPageViews() {
        rootView = findViewById(com.ss.android.media.R.id.root);
        toolbarView = findViewById(R.id.tool_bar);
        toolbarView.setClickCallback(this);
        // Toolbar clicks stay off until refreshData enables them.
        toolbarView.setClickable(false);
        titlebarView = findViewById(com.ss.android.article.buzz.base.R.id.title_bar);
        titlebarView.setClickCallback(this);
        deleteView = findViewById(R.id.delete_layout);
        deleteView.hide();
        statusView = findViewById(R.id.detail_error_view);
        statusView.setStatusViewCallback(this);
        statusView.hide();
        contentContainer = findViewById(R.id.content_container);
    }

    /**
     * Returns false for a null intent or a group_id that is missing or not positive (default 0).
     * api_param is extended with enter_from from gd_ext_json and the page name "answer_detail".
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        detailType = intent.getIntExtra("wenda_detail_type", 0);
        mSmartType = intent.getIntExtra("smart_type", 0);
        // 检查api param
        mApiParam = intent.getStringExtra("api_param");
        mEntryType = intent.getStringExtra("type");
        // 解析gd_ext_json,获取enterfrom
        String gdExtJson = intent.getStringExtra("gd_ext_json");
        String enterFrom = JsonUtils.optString(gdExtJson, "enter_from");
        mApiParam = WendaUtils.appendTrackingParams(mApiParam, enterFrom, "answer_detail");

        // Example: stay_tt=0 with previous_task_id 42 stores both the task id and the intent
        // string; without stay_tt, stayType stays 1 and the previous-task fields keep their
        // defaults.
        if (intent.hasExtra("stay_tt")) {
            stayType = intent.getIntExtra("stay_tt", 0);
            if (stayType == 0) {
                previousTaskId = intent.getIntExtra("previous_task_id", 0);
                previousTaskIntent = intent.getStringExtra("previous_task_intent");
            }
        }
        groupId = intent.getLongExtra("group_id", 0);

        return groupId > 0;
    }


    /**
     * Slide back.
     */
    @Override
    public boolean onSlideBack() {
        if (detailFragment != null && !loading) {
            detailFragment.handleBack();
        }
        if (!isFinishing()) {
            isEmpty();
        }
        return false;
    }

    /**
     * Shows the deleted state, hiding the bottom toolbar and the title bar's right icon.
     */
    @Override
    public void showEmptyView() {
        if (deleteView != null) {
            deleteView.show();
        }
        ViewUtils.setVisibility(toolbarView, View.GONE);
        titlebarView.setRightIconVisibility(false);
    }

    @Override
    public AnswerDetailTitlebarView getTitlebarView() {
        return titlebarView;
    }

    @Override
    public DetailToolbarView getToolbarView() {
        return toolbarView;
    }

    @Override
    public boolean isEmpty() {
        final boolean needDeepLink = stayType == 0;
        final boolean rootTask = isTaskRoot() && !needDeepLink;
        boolean notRegularTask = true;

        //如果是root task，跳转到首页，finish自己
        //如果是stay_tt=0，那么finish自己，静默启动其前一个task主界面
        Intent mainIntent = rootTask
                ? com.ss.android.common.util.LaunchIntentHelper.getLaunchIntent(NewAnswerDetailActivity.this, getPackageName()) : null;

        if (mainIntent != null) {
            finish();
            mainIntent.putExtra("quick_launch", true);
            startActivity(mainIntent);
        } else {
            boolean newTaskStarted = false;
            // Requires stay_tt=0, a positive saved task id and a non-empty saved intent string.
            if (needDeepLink && previousTaskId > 0 && !StringUtils.isEmpty(previousTaskIntent)) {
                try {
                    ActivityManager.RecentTaskInfo previousTaskInfo = null;
                    List<ActivityManager.RecentTaskInfo> tasks =
                            ActivityRouter.getRecentTasks((ActivityManager) getSystemService(ACTIVITY_SERVICE),
                            2, 2);

                    // Only the second entry of the recent-task list is compared with the saved
                    // task id; any other match is ignored.
                    if (tasks != null && tasks.size() > 1) {
                        previousTaskInfo = tasks.get(1);
                    }

                    if (previousTaskInfo != null && previousTaskInfo.id == previousTaskId) {
                        // Flag 1 is Intent.URI_INTENT_SCHEME, the form the saved intent string is
                        // parsed in.
                        Intent goBackIntent = Intent.parseUri(previousTaskIntent, 1);
                        goBackIntent.setSelector(null);
                        // The selector and all URI-grant flags are cleared, and the intent starts
                        // only if it resolves to an exported activity.
                        goBackIntent.setFlags(goBackIntent.getFlags()
                                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                        ActivityInfo targetInfo = goBackIntent.resolveActivityInfo(getPackageManager(), 0);
                        if (targetInfo != null && targetInfo.exported) {
                            finish();
                            startActivity(goBackIntent);
                            newTaskStarted = true;
                        }
                    }
                } catch (Exception e) {
                    //ignore
                }
            }

            if (!newTaskStarted) {
                finish();
            }
        }
        return notRegularTask;
    }

    @Override
    public boolean isDataReady() {
        return isFinishing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackClick() {
        // Without a fragment the page finishes with RESULT_OK and an empty result intent.
        if (detailFragment != null) {
            detailFragment.handleBack();
        } else {
            finishWithResult();
        }
        return true;
    }

    /**
     * 向上一级传递结果，同时finish自己
     */
    private void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onMoreClick() {
        if (detailFragment != null) {
            detailFragment.repinArticle();
        }
    }

    @Override
    public void onAddressClick() {

    }

    @Override
    public void onWebTabSelected() {
        if (detailFragment != null) {
            detailFragment.switchToAnswerMode();
        }
    }

    @Override
    public void onInstantTabSelected() {
        if (detailFragment != null) {
            detailFragment.switchToSmartMode();
        }
    }

    @Override
    public void onSmartClick() {
        if (detailFragment != null) {
            detailFragment.openQuestion();
        }
    }

    @Override
    public boolean onCloseClick() {
        return false;
    }

    /**
     * 点击发表评论按钮
     */
    @Override
    public void onWriteCommentClick() {
        if (detailFragment != null) {
            detailFragment.showCommentDialog("qa_bottom_bar");
        }
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onCommentClick() {
        if (detailFragment != null) {
            detailFragment.scrollToComments();
        }
    }

    @Override
    public void onFavorClick2(String content) {
        if (detailFragment != null) {
            detailFragment.toggleFavor("bottom_bar");
        }
    }

    @Override
    public void onDigClick2() {

    }

    @Override
    public void onFavorClick3() {

    }

    @Override
    public void onShareClick() {
        if (detailFragment != null) {
            detailFragment.shareArticle();
        }
    }

    @Override
    public void onShareItemClick(int position) {
        if (detailFragment != null) {
            detailFragment.shareToPlatform(position, EventHelper.ShareTargets.TOOL_BAR_BUTTON);
        }
    }

    /**
     * 点击retry加载
     */
    @Override
    public void onRetry() {
        statusView.showLoading();
        reloadAnswer();
    }

    @Override
    public void onSuccess(SimpleApiResponse<AnswerDetailData> body) {
        // Responses that arrive after the activity is finishing or dead are dropped; a null body
        // returns with the loading view still shown.
        if (isFinishing() || !isActivityAlive()) {
            return;
        }
        if (body == null) {
            return;
        }
        WendaMonitorHelper.reportDetailOriginNetwork(body.err_no, body.err_tips);
        WendaMonitorHelper.reportDetailOriginTime();
        if (body.data == null) {
            statusView.showError();
            return;
        }
        answerData = body.data;
        //统一存放到AnswerDetailCache
        AnswerDetailCache.getInstance().store(answerData, String.valueOf(groupId));
        answerData.wenda_detail_type = detailType;
        answerData.smart_type = mSmartType;
        if (answerData.answer == null) {
            statusView.showError();
            return;
        } else {
            // 显示回答详情
            showAnswerFragment();
        }
    }

    @Override
    public void onFailure(Throwable e) {
        if (isFinishing() || !isActivityAlive()) {
            return;
        }
        WendaMonitorHelper
                .reportDetailOriginNetwork(WendaMonitorHelper.getErrorCode(e),
                        WendaMonitorHelper.getErrorTips(e));
        statusView.showError();
    }

    /**
     * Reuses a fragment already in the frame; otherwise it creates one with the intent extras as
     * arguments. The commit allows state loss because it can run from an async callback after
     * state is saved.
     */
    private void showAnswerFragment() {
        if (isFinishing()) {
            return;   // Activity destroy...
        }

        statusView.hide();
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(com.ss.android.media.R.id.frame);
        if (!(fragment instanceof AnswerDetailFragment)) {
            fragment = new AnswerDetailFragment();
            Intent intent = getIntent();
            if (intent != null) {
                fragment.setArguments(intent.getExtras());
            }
        }
        adjustContentMargin();

        detailFragment = (AnswerDetailFragment) fragment;
        detailFragment.setCallback(this);
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // A missing frame view means the layout is gone, so the transaction is abandoned
        // uncommitted.
        if (findViewById(com.ss.android.media.R.id.frame) == null) {
            return;   //Activity destroy...
        }
        transaction.replace(com.ss.android.media.R.id.frame, fragment, FRAGMENT_TAG);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public AnswerDetailData getAnswerDetailData() {
        return answerData;
    }
    @Override
    public void loadMore() {
        // A load-more request finishes this page.
        finish();
    }

    @Override
    public void setAnswer(Answer answer) {
        toolbarView.bindAnswer(answer);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        loading = isRefreshing;
    }

    @Override
    public void refreshData() {
        // Called when data is ready, enabling the toolbar that initPageViews left non-clickable.
        toolbarView.setClickable(true);
    }

    @Override
    public void onBackPressed() {
        // An open large-image view closes first and consumes the back press.
        if (LargeImageFragment.dismissIfShown(getSupportFragmentManager())) {
            return;
        }
        
        if (detailFragment != null && !loading) {
            detailFragment.handleBack();
        } else {
            isEmpty();
        }
    }

    /**
     * Android 5.0 以下系统，状态栏沉浸式，需要调整部分页面的顶部间距.
     */
    private void adjustContentMargin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (contentContainer.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) contentContainer.getLayoutParams();
            lp.setBehavior(null);
            int titleBarHeight = getResources().getDimensionPixelOffset(com.ss.android.media.R.dimen.title_bar_height);
            lp.setMargins(lp.leftMargin, lp.topMargin + titleBarHeight, lp.rightMargin, lp.bottomMargin);
        }
    }

    // AnswerDetailCache.DetailDataCallback
    @Override
    public void onDataLoaded(AnswerDetailData data) {
        if (isFinishing() || !isActivityAlive()) {
            return;
        }
        if (data == null) {
            fetchAnswerDetail();
        } else {
            answerData = data;
            answerData.wenda_detail_type = detailType;
            answerData.smart_type = mSmartType;
            if (answerData.answer == null) {
                statusView.showError();
            } else {
                // 显示回答详情
                showAnswerFragment();
            }
        }
    }
}
