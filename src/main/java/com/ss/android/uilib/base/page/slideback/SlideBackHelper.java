/*
 * Each helper owns one SlideBackLayout, set up from a Config or a Params, and registers itself
 * with SlideBackManager when built. The installed slide-back listener asks the activity first and
 * only then finishes it. attach() and onContentChanged() move the decor view's first child into
 * the layout, and the layout takes that child's place.
 */
package com.ss.android.uilib.base.page.slideback;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;

/**
 * Lets an activity be closed by sliding its page to the right: attach() moves the window's
 * content into a SlideBackLayout, and a completed slide finishes the activity (or tells the
 * activity, when it is a SlideBackLayout.OnSlideBackListener). The application-wide attach keeps
 * the activity stack for SlideBackManager.
 */
public class SlideBackHelper {

    /** Options: set with chained calls. */
    public static class Config {
        /**
         * All options default to true, so a bare Config gives an edge-only slide with dim and
         * shadow that finishes the activity.
         */
        boolean slideable = true;
        boolean edgeOnly = true;
        boolean shadowEnabled = true;
        boolean dimEnabled = true;
        boolean finishOnSlideOut = true;

        public Config setSlideable(boolean slideable) {
            this.slideable = slideable;
            return this;
        }

        public Config setEdgeOnly(boolean edgeOnly) {
            this.edgeOnly = edgeOnly;
            return this;
        }

        public Config setShadowEnabled(boolean enabled) {
            this.shadowEnabled = enabled;
            return this;
        }

        public Config setDimEnabled(boolean enabled) {
            this.dimEnabled = enabled;
            return this;
        }

        public Config setFinishOnSlideOut(boolean finish) {
            this.finishOnSlideOut = finish;
            return this;
        }
    }

    /**
     * Options of pages whose window is see-through while sliding: whether the page below is kept
     * drawn, and what fills the window behind the content.
     */
    public static class Params {
        /**
         * By default sliding and the window background are on, and the previous view, background
         * image and full background are off.
         */
        boolean slideEnabled = true;
        boolean keepPreviousView;
        boolean windowBackground = true;
        boolean backgroundImage;
        boolean fullBackground;

        public Params setSlideEnabled(boolean enabled) {
            this.slideEnabled = enabled;
            return this;
        }

        public Params setKeepPreviousView(boolean keep) {
            this.keepPreviousView = keep;
            return this;
        }

        public Params setWindowBackground(boolean windowBackground) {
            this.windowBackground = windowBackground;
            return this;
        }

        public Params setBackgroundImage(boolean backgroundImage) {
            this.backgroundImage = backgroundImage;
            return this;
        }

        public Params setFullBackground(boolean fullBackground) {
            this.fullBackground = fullBackground;
            return this;
        }
    }

    private final Activity activity;
    private final SlideBackLayout layout;
    private final boolean finishOnSlideOut;
    private final boolean fullBackground;
    /**
     * Set by the first attach(). Only after that does onContentChanged re-wrap.
     */
    private boolean attached;

    public SlideBackHelper(Activity activity, Config config) {
        this.activity = activity;
        layout = new SlideBackLayout(activity);
        layout.setSlideEnabled(config.slideable);
        layout.setEdgeOnly(config.edgeOnly);
        layout.setShadowEnabled(config.shadowEnabled);
        layout.setDimEnabled(config.dimEnabled);
        finishOnSlideOut = config.finishOnSlideOut;
        // With a Config, the content's background is never touched.
        fullBackground = false;
        init();
    }

    /**
     * Params leave edge-only at the layout's default of true and always finish on slide-out.
     */
    public SlideBackHelper(Activity activity, Params params) {
        this.activity = activity;
        layout = new SlideBackLayout(activity);
        layout.setSlideEnabled(params.slideEnabled);
        // The page below shows through only when it is kept drawn.
        layout.setDimEnabled(params.keepPreviousView);
        layout.setShadowEnabled(params.keepPreviousView);
        finishOnSlideOut = true;
        fullBackground = params.fullBackground;
        // The window background is dropped only when neither the window background nor a
        // background image is wanted.
        if (!params.windowBackground && !params.backgroundImage) {
            activity.getWindow().setBackgroundDrawable(null);
        }
        init();
    }

    private void init() {
        if (activity instanceof SlideBackLayout.SlideListener) {
            layout.setSlideListener((SlideBackLayout.SlideListener) activity);
        }
        layout.setOnSlideBackListener(new SlideBackLayout.OnSlideBackListener() {
            @Override
            public boolean onSlideBack() {
                // An activity listener that returns true has handled the slide, and nothing more
                // is done.
                if (activity instanceof SlideBackLayout.OnSlideBackListener
                        && ((SlideBackLayout.OnSlideBackListener) activity).onSlideBack()) {
                    return true;
                }
                if (activity instanceof SlideBackContainer.SlideBackCallback
                        && ((SlideBackContainer.SlideBackCallback) activity).onSlideBack()) {
                    return true;
                }
                // An activity that is already finishing is reported as handled, so the layout does
                // not slide the content back.
                if (activity.isFinishing()) {
                    return true;
                }
                if (!finishOnSlideOut) {
                    // Returning false makes the layout put the content back at offset zero.
                    return false;
                }
                activity.finish();
                // The page has already slid off screen, so the usual exit animation is turned off.
                activity.overridePendingTransition(0, 0);
                return true;
            }
        });
        // Registered so that SlideBackManager.getHelper can find this helper. The entry goes away
        // on destroy once the application is attached.
        SlideBackManager.putHelper(activity, this);
    }

    /** Keeps the activity stack for every activity of the application. */
    public static void attach(Application application) {
        // Calling this again has no effect.
        SlideBackManager.register(application);
    }

    /** Moves the window's current content into the sliding layout. */
    public void attach() {
        if (attached) {
            return;
        }
        attached = true;
        wrapContent();
    }

    /** The activity set new content: it goes into the sliding layout as well. */
    public void onContentChanged() {
        if (attached) {
            wrapContent();
        }
    }

    private void wrapContent() {
        Window window = activity.getWindow();
        ViewGroup decor = (ViewGroup) window.getDecorView();
        // With no content yet there is nothing to wrap.
        if (decor.getChildCount() == 0) {
            return;
        }
        View child = decor.getChildAt(0);
        // The layout is already in place, so repeated calls from onContentChanged do nothing.
        if (child == layout) {
            return;
        }
        // The child must leave the decor first, because a view can have only one parent.
        decor.removeView(child);
        layout.setContentView(child);
        // With fullBackground, content that has no background of its own takes the decor's
        // background drawable.
        if (fullBackground && child.getBackground() == null) {
            child.setBackground(window.getDecorView().getBackground());
        }
        // The layout goes in at index 0 in the child's old slot and fills the window.
        decor.addView(layout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSlideEnabled(boolean enabled) {
        layout.setSlideEnabled(enabled);
    }

    public boolean isSlideEnabled() {
        return layout.isSlideEnabled();
    }

    /** Dim and shadow behind the sliding page. */
    public void setOverlayEnabled(boolean enabled) {
        layout.setDimEnabled(enabled);
        layout.setShadowEnabled(enabled);
    }

    public void setStatusBarColor(int colorRes) {
        // Window.setStatusBarColor exists only from API 21, so below that this does nothing.
        // colorRes is a colour resource id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    public SlideBackLayout getLayout() {
        return layout;
    }
}
