package com.ss.android.framework.page;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.application.app.glide.GlideRequestController;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.config.ActivityCreateNotifier;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.base.page.BasePageFragment;
import com.ss.android.uilib.base.page.slideback.SlideBackHelper;
import com.ss.android.uilib.base.page.slideback.SlideBackLayout;
import com.ss.android.uilib.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Base page with slide-back, an optional title bar, and pausing of Glide requests while a
 * transparent-themed activity covers it.
 */
public class BaseActivity extends ArticleAbsActivity implements SlideBackLayout.SlideListener {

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
     * The title bar and its children stay null when the layout lacks them. setTitle then does
     * nothing.
     */
    protected View titleBar;
    protected View backButton;
    protected TextView rightText;
    protected TextView titleText;
    protected ImageView moreButton;
    protected ProgressBar progressBar;

    protected SlideBackHelper slideBackHelper;

    @Override
    public void setTitle(CharSequence title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With EXTRA_SKIP_INIT, no slide-back helper or content view is set up.
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(AbsActivity.EXTRA_SKIP_INIT, false))
            return;

        SlideBackHelper.Params params = new SlideBackHelper.Params()
            .setSlideEnabled(true).setKeepPreviousView(true)
            .setWindowBackground(false)
            .setBackgroundImage(false)
            .setFullBackground(true);
        // Attached before content is set, because setContentView triggers onContentChanged, which
        // uses the helper.
        slideBackHelper = new SlideBackHelper(this, params);
        slideBackHelper.attach();

        // Window features must be requested before setContentView. Failure is ignored.
        enableWindowFeatures();

        View contentView = createContentView();
        // A custom view is used only when it is non-null and has no parent. Otherwise the layout
        // id is inflated.
        if (null != contentView && contentView.getParent() == null) {
            setContentView(contentView);
            initViews();
        } else {
            setContentView(getLayoutId());
            initViews();
        }

        ActivityCreateNotifier.Callback longConnSender = ActivityCreateNotifier.getCallback();
        if (longConnSender != null && shouldNotifyCreate()) {
            longConnSender.onActivityCreated(this);
        }
    }

    protected void enableWindowFeatures() {
        try {
            supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        } catch (Exception e) {

        }
    }

    protected void initViews() {
        rootView = findViewById(com.ss.android.article.buzz.base.R.id.root_view);
        titleBar = findViewById(com.ss.android.article.buzz.base.R.id.title_bar);
        if (titleBar != null) {
            backButton = titleBar.findViewById(com.ss.android.module.verify.R.id.back);
            rightText = (TextView) titleBar.findViewById(com.ss.android.module.verify.R.id.right_text);
            titleText = (TextView) titleBar.findViewById(com.ss.android.framework.R.id.title);
            moreButton = (ImageView) titleBar.findViewById(com.ss.android.module.verify.R.id.top_more_title);
            progressBar = (ProgressBar) titleBar.findViewById(com.ss.android.module.verify.R.id.right_progress);
        }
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
        // Resumes Glide requests that were paused when a transparent-themed activity was launched.
        if (GlideRequestController.isPaused(this)) {
            GlideRequestController.resumeRequests(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses once per transparent launch. Clearing the flag means a later pause does nothing
        // unless another such activity is started.
        if (!GlideRequestController.isPaused(this) && transparentTheme) {
            transparentTheme = false;
            GlideRequestController.pauseRequests((Object) this);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Checked after launching. Only explicit intents with a component are matched. Implicit
        // ones leave the flag unchanged.
        super.startActivityForResult(intent, requestCode);
        checkTransparentTheme(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        checkTransparentTheme(intent);
    }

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
            // An unknown component clears the flag.
            e.printStackTrace();
            transparentTheme = false;
        }
    }

    protected View createContentView() {
        return null;
    }

    protected int getLayoutId() {
        return R.layout.fragment_activity;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back key release posts a back PageEvent on the default EventBus before normal
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BasePageFragment.PageEvent pageEvent = new BasePageFragment.PageEvent();
            pageEvent.back = true; // 后退
            EventBus.getDefault().post(pageEvent);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onSlideStart() {
        VideoCenter videoCenter = VideoCenter.getInstance();
        // Hides the player only when this page owns an inline, non-fullscreen video.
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
        // Returning false keeps any menu from opening.
        return false;
    }
}
