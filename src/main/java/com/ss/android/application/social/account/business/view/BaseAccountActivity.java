/*
 * Base activity for account screens. onCreate builds EventParams from the intent extras and saved
 * state before super.onCreate, then requests a window feature. When the subclass layout id is
 * positive, it sets the content and binds the title-bar views. The back view routes to
 * onBackClick, which subclasses can override. On configuration changes the facade's locale is
 * reapplied, and a flag records destruction for isRunning and wasDestroyed.
 */
package com.ss.android.application.social.account.business.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.application.social.account.R;
import com.ss.android.application.social.account.facade.AccountFacade;
import com.ss.android.framework.statistic.params.EventParams;

import java.util.Locale;

public abstract class BaseAccountActivity extends AppCompatActivity {

    protected EventParams statistics;

    protected View rootView;
    protected View titleBar;
    protected View backView;
    protected TextView rightText;
    protected TextView titleView;
    protected ImageView moreView;
    protected ProgressBar rightProgress;

    private boolean destroyed = false;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statistics = new EventParams(getIntent().getExtras(), savedInstanceState, getClass().getName());
        super.onCreate(savedInstanceState);
        setupWindowFeatures();

        // A zero or negative id skips setContentView and initViews, leaving every view field null.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            initViews();
        }
    }

    protected void setupWindowFeatures() {
        supportRequestWindowFeature(10);
    }

    /**
     * Each lookup may return null, and title-bar children are searched only inside titleBar, so
     * subclasses must null-check these fields.
     */
    protected void initViews() {
        rootView = findViewById(R.id.root_view);
        titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            backView = titleBar.findViewById(R.id.back);
            rightText = titleBar.findViewById(R.id.right_text);
            titleView = titleBar.findViewById(R.id.title);
            moreView = titleBar.findViewById(R.id.top_more_title);
            rightProgress = titleBar.findViewById(R.id.right_progress);
        }

        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 使用获取配置文件
        Configuration config = getResources().getConfiguration();

        // A non-null facade locale overrides the system locale after every configuration change. A
        // null locale keeps the current one, and failures from updateConfiguration are ignored.
        Locale locale = AccountFacade.getInstance().getLocale();
        if (locale != null) {
            config.locale = locale;
        }
        try {
            //更改为指定的配置
            getResources().updateConfiguration(config, getResources()
                    .getDisplayMetrics());
        } catch (Exception e) {
        }
    }

    protected void onBackClick() {
        onBackPressed();
    }

    public boolean isRunning() {
        return !destroyed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set only after super.onDestroy returns, so isRunning stays true until then.
        this.destroyed = true;
    }

    public boolean wasDestroyed() {
        return destroyed;
    }
}
