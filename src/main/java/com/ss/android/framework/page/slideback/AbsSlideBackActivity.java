package com.ss.android.framework.page.slideback;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ss.android.framework.page.BaseActivity;
import com.ss.android.uilib.base.page.slideback.SlideBackContainer;

/**
 * A page that the user can close by sliding it to the right, with helpers for the status bar.
 */
public class AbsSlideBackActivity extends BaseActivity {

    /** How the page was closed: 1 when its content was dragged away. */
    protected int finishState;

    private boolean slideEnabled = true;
    private boolean touchInContent;
    /** A slide back started: the page enters slide mode 1. */
    @Override
    public void onSlideStart() {
        super.onSlideStart();
        onSlideModeChanged(1);
    }

    /** Hook for pages that react to the slide mode (1: sliding). */
    public void onSlideModeChanged(int newMode) {
    }

    public void setSlideBackEnabled(boolean enabled) {
        slideEnabled = enabled;
        applySlideEnabled();
    }

    public void setSlideEnabled(boolean enabled) {
        setSlideBackEnabled(enabled);
    }

    public void setSlideEnable(boolean enabled) {
        setSlideBackEnabled(enabled);
    }

    /**
     * While a touch that began inside the page content lasts, sliding back is held off so the
     * content gets the gesture.
     */
    public void setTouchInContent(boolean inContent) {
        touchInContent = inContent;
        applySlideEnabled();
    }

    private void applySlideEnabled() {
        if (slideBackHelper != null) {
            slideBackHelper.setSlideEnabled(slideEnabled && !touchInContent);
        }
    }

    /** Colour shown behind the page content, e.g. while it slides. */
    public void setSlideBackgroundColor(int color) {
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.setBackgroundColor(color);
        }
    }

    /** Colours the status bar from a colour string, as pages pass it ("#rrggbb" or "rrggbb"). */
    protected final StatusBarHelper statusBarHelper = new StatusBarHelper();

    public class StatusBarHelper {
        /** A string that is no colour leaves the status bar as it is. */
        public void setColor(String color) {
            if (color == null) {
                return;
            }
            try {
                setStatusBarColor(android.graphics.Color.parseColor(color.startsWith("#") ? color : "#" + color));
            } catch (IllegalArgumentException e) {
                // not a colour
            }
        }
    }

    /** Closes the page at once (pages with their own history override it). */
    protected void closeWebpage() {
        finish();
    }

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /** Lays the content out under a transparent status bar, or back below it. */
    public void setStatusBarImmersive(boolean immersive) {
        Window window = getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (immersive) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
            }
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Names what is asked before a slide finishes the page. The slide-back helper asks the page
     * itself when it is such a callback, which is what the pages that call this pass.
     */
    public void onFinishCallback(SlideBackContainer.SlideBackCallback callback) {
    }

    /** The page has been slid out and is about to finish (for pages that listen for it). */
    public void onSlideFinish() {
    }

    /** Alpha of the window background behind the page content, as while the content is dragged. */
    public void updateSlideBackAlpha(float alpha) {
        Drawable background = getWindow().getDecorView().getBackground();
        if (background != null) {
            background.mutate().setAlpha((int) (alpha * 255));
        }
    }

    public boolean isPageDestroyed() {
        return isActivityDestroyed();
    }

    public boolean isActivityAlive() {
        return !isFinishing() && !isPageDestroyed();
    }

    public boolean isActivityValid() {
        return isActivityAlive();
    }
}
