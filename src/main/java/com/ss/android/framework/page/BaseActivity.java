/*
 * Page base that adds slide-to-close, a standard title bar, Glide request pausing for transparent
 * child pages, and back-key routing to a content fragment. onCreate attaches the SlideBackHelper,
 * runs initComponents, sets the content view and binds the title bar views. It then calls
 * onInitViews, initActivity and onActivityCreated in that order. Starting an activity whose theme
 * is in SLIDABLE_THEME_IDS sets transparentTheme, so the next pause stops Glide requests and the
 * next resume restarts them.
 */
package com.ss.android.framework.page;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.glide.GlideRequestController;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.config.ActivityCreateNotifier;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.base.page.BasePageFragment;
import com.ss.android.uilib.base.page.slideback.SlideBackHelper;
import com.ss.android.uilib.base.page.slideback.SlideBackLayout;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends ArticleAbsActivity implements SlideBackLayout.SlideListener,
        MessageHandler2.MessageCallback {

    //a list of slidable theme
    private static final int[] SLIDABLE_THEME_IDS = new int[]{
        R.style.AppTheme_Slidable,
        com.ss.android.detailaction.R.style.AppTheme_Transparent,
        R.style.AppTheme_Card,
        R.style.AppTheme_Card_WithAnim,
        R.style.Theme_Transparent,
        R.style.TransparentTheme,
        R.style.Theme_AppCompat_DeviceDefault_Transparent,
        com.ss.android.module.verify.R.style.dislike_dialog_style
    };

    // using transparent theme
    private boolean transparentTheme;

    // some common views
    protected View rootView;
    /**
     * initViews fills these from title_bar; they stay null when the layout has no such view.
     */
    protected View titleBar;
    protected View backButton;
    protected TextView rightText;
    protected TextView titleText;
    protected ImageView moreButton;
    protected ProgressBar progressBar;
    /** The same title bar views under the names some pages read them by. */
    protected View navigationBar;
    protected View backView;
    protected View titleBackView;
    protected TextView titleView;
    protected TextView titleTextView;
    protected TextView rightTextView;
    protected TextView submitView;
    protected ImageView titleActionView;
    protected ImageView topRightView;
    protected ImageView topRightIcon;

    /**
     * Created and attached in onCreate before the content view is set, so onContentChanged can
     * forward to it.
     */
    protected SlideBackHelper slideBackHelper;
    private Fragment currentFragment;

    @Override
    public void setTitle(CharSequence title) {
        // Writes to the title bar text rather than the window title; does nothing until initViews
        // finds titleText.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages opened with EXTRA_SKIP_INIT get no slide-back, views or init hooks.
        if (getIntent().getBooleanExtra(AbsActivity.EXTRA_SKIP_INIT, false))
            return;

        // Whether sliding is enabled comes from isSlideBackEnabled; the other parameters are the
        // same for every page.
        SlideBackHelper.Params params = new SlideBackHelper.Params()
            .setSlideEnabled(isSlideBackEnabled()).setKeepPreviousView(true)
            .setWindowBackground(false)
            .setBackgroundImage(false)
            .setFullBackground(true);
        slideBackHelper = new SlideBackHelper(this, params);
        slideBackHelper.attach();

        // Components come before any view, so initViews may use them.
        initComponents();
        if (isStatusBarTranslucent()) {
            StatusBarUtils.setTranslucentStatusBar(this, true);
        }

        // Window features must be requested before setContentView, which is why this step comes
        // first.
        enableWindowFeatures();

        // A view from createContentView is used only when it has no parent; otherwise the layout
        // from getLayoutId is inflated. Both branches then run initViews.
        View contentView = createContentView();
        if (null != contentView && contentView.getParent() == null) {
            setContentView(contentView);
            initViews();
        } else {
            setContentView(getLayoutId());
            initViews();
        }
        // The page's own set-up, once its views are found.
        onInitViews();
        initActivity();
        onActivityCreated();

        ActivityCreateNotifier.Callback longConnSender = ActivityCreateNotifier.getCallback();
        if (longConnSender != null && shouldNotifyCreate()) {
            longConnSender.onActivityCreated(this);
        }
    }

    protected void enableWindowFeatures() {
        try {
            // Request failures, such as asking after content is installed, are ignored.
            supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        } catch (Exception e) {

        }
    }

    protected void initViews() {
        // Ids are looked up in the activity content, and title bar children only inside titleBar,
        // so all of them stay null without a title bar.
        rootView = findViewById(com.ss.android.article.buzz.base.R.id.root_view);
        titleBar = findViewById(com.ss.android.article.buzz.base.R.id.title_bar);
        if (titleBar != null) {
            backButton = titleBar.findViewById(com.ss.android.module.verify.R.id.back);
            rightText = (TextView) titleBar.findViewById(com.ss.android.module.verify.R.id.right_text);
            titleText = (TextView) titleBar.findViewById(com.ss.android.framework.R.id.title);
            moreButton = (ImageView) titleBar.findViewById(com.ss.android.module.verify.R.id.top_more_title);
            progressBar = (ProgressBar) titleBar.findViewById(com.ss.android.module.verify.R.id.right_progress);
        }
        // Aliases are assigned even when titleBar is null, so they then hold null too.
        navigationBar = titleBar;
        backView = titleBackView = backButton;
        titleView = titleTextView = titleText;
        rightTextView = submitView = rightText;
        titleActionView = topRightView = topRightIcon = moreButton;
        // The back button calls onBackClicked, which subclasses may override; by default it
        // presses back.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Forwards each content change to the slide-back helper.
        slideBackHelper.onContentChanged();
    }

    protected void onBackClicked() {
        onBackPressed();//default back click callback
    }

    public void onBackPressed(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests paused by onPause resume when this page comes back.
        if (GlideRequestController.isPaused(this)) {
            GlideRequestController.resumeRequests(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses once per transparent child start. The flag is cleared here, so a later pause
        // without a new transparent start leaves requests running.
        if (!GlideRequestController.isPaused(this) && transparentTheme) {
            transparentTheme = false;
            GlideRequestController.pauseRequests((Object) this);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Both overloads check the target's theme after starting it.
        super.startActivityForResult(intent, requestCode);
        checkTransparentTheme(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        checkTransparentTheme(intent);
    }

    /**
     * Sets transparentTheme when the explicit target's manifest theme matches an id in
     * SLIDABLE_THEME_IDS. Intents with no component, and non-matching themes, leave the flag as it
     * was; an unknown component clears it.
     */
    private void checkTransparentTheme(Intent intent) {
        ComponentName componentName = intent.getComponent();
        if (componentName == null) return;

        PackageManager packageManager = getPackageManager();
        try {
            ActivityInfo activityInfo = packageManager.getActivityInfo(componentName,
                PackageManager.GET_META_DATA);
            for (int themeId : SLIDABLE_THEME_IDS) {
                if (themeId == activityInfo.theme) {
                    transparentTheme = true;
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            transparentTheme = false;
        }
    }

    /**
     * Null by default, so the layout id path is used.
     */
    protected View createContentView() {
        return null;
    }

    /**
     * getLayoutId calls getContentLayoutId, which calls getLayoutResId. A subclass may override at
     * any level, and the outermost override wins.
     */
    protected int getLayoutId() {
        return getContentLayoutId();
    }

    /** The layout inflated as the page when createContentView gives none. */
    protected int getContentLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return R.layout.fragment_activity;
    }

    /** Called in onCreate right after initViews, for pages that find their own views. */
    protected void onInitViews() {
    }

    /** Sets up the page's content, after onInitViews. */
    protected void initActivity() {
    }

    /** The last step of onCreate, after initActivity. */
    protected void onActivityCreated() {
    }

    /**
     * Asks the page to keep its video playing through its next pause; pages that play video keep
     * the flag.
     */
    public void setKeepAlive(boolean keepAlive) {
    }

    /** The page's content view, the one set by onCreate; null before it is set. */
    public View getContentView() {
        // Reads the first child of android.R.id.content, which setContentView fills.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        return content != null && content.getChildCount() > 0 ? content.getChildAt(0) : null;
    }

    /**
     * Sets up the page's non-view parts. Runs in onCreate before the content view is set, and not
     * at all with EXTRA_SKIP_INIT.
     */
    protected void initComponents() {
    }

    /** Messages of a MessageHandler2 made with this page; a page that sends any handles them. */
    @Override
    public void handleMsg(Message msg) {
    }

    /** Whether the page can be closed by sliding it to the right. */
    protected boolean isSlideBackEnabled() {
        return true;
    }

    /** Whether the page lays its content under a translucent status bar. */
    public boolean isStatusBarTranslucent() {
        return false;
    }

    /** The page's content fragment, as the page names it: the back key goes to it first. */
    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back-key release goes first to the current fragment if it is a BaseFragment, and stops
        // there if the fragment handles it. Otherwise a back PageEvent is posted on the default
        // EventBus and the key passes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment instanceof BaseFragment
                && ((BaseFragment) currentFragment).handleBackPressed()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BasePageFragment.PageEvent pageEvent = new BasePageFragment.PageEvent();
            pageEvent.back = true; // 后退
            EventBus.getDefault().post(pageEvent);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onSlideStart() {
        // The playing video's view is hidden when a slide starts, but only if the video center is
        // bound to this page and is not in full screen.
        VideoCenter videoCenter = VideoCenter.getInstance();
        if (!videoCenter.isBoundTo(this) || videoCenter.isFullScreen()) {
            return;
        }
        View hookingView = null;
        if (videoCenter.getCurrentPlayer() != null) {
            hookingView = videoCenter.getCurrentPlayer().getView();
        }
        if (hookingView != null) {
            ViewUtils.setVisibility(hookingView, View.GONE);
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returning false keeps the options menu from opening.
        return false;
    }
}
